package com.renvatec.qyvpn

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.IQyVPNServiceInternal
import unnamed.QyLogger

@Suppress("UNUSED")
class QyAccelerator private constructor() {

    companion object {
        // 默认测速 ping 数值 以及异常超时的
        const val delayMaxVal: Float = 9999f
        /**
         * Larger than delayMaxVal, so a timed-out or still-waiting measurement sorts after any
         * real ping result.
         */
        const val delayWaitVal: Float = 99999f

        // 发布加速SDK 的版本号
        const val sdkVerCode = "20231013_151651"

        // 用于加速SDK 找不到当前加速游戏的 包名值 或者 是 分区的标识
        const val DefaultPkgName = "com.qy.accelerator.placeholder.pkg"
        const val DefaultZoneFlag = "qyAcceleratorPlaceholderZoneFlag"

        const val sdkNotInitMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        const val sdkInitNullMsg = "The Init Application or QyAccConfig is Null, Please Check!"

        /**
         * accStatusCode starts at this value before any acceleration attempt has run.
         */
        const val QyCode_BootAccWaiting = 104      // 启动后 等待加速时的初始状态码

        /**
         * 游戏加速权限过期的相关异常分支
         */
        const val QyCode_GameAccPerExpire = 220

        const val QyCode_GameExpireDataNull = 221
        const val QyCode_GameExpireDataFail = 222
        const val QyCode_GameExpireDataEmpty = 223
        const val QyCode_GameExpirePowerNull = 224
        const val QyCode_GameExpireDetailEmpty = 225
        const val QyCode_GameExpireUserEmpty = 226
        const val QyCode_GameExpireNotPassed = 227

        /**
         * 开卡的相关异常分支
         */
        const val QyCode_OpenUserSessionExpire = 201
        const val QyCode_OpenUserInfoGetError = 202
        const val QyCode_OpenUserInfoGetEmpty = 203

        /**
         * 正常获取游戏信息的相关异常分支
         */
        const val QyCode_GameDataEmpty = 103

        const val QyCode_GameAppInitNull = 100                 // SDK未初始化

        const val QyCode_GameOpenAppIdEmpty = 101
        const val QyCode_OpenUserTokenEmpty = 102
        const val QyCode_OpenUserTokenExpire = 200             // App免登账户校验异常

        const val QyCode_GameListDataEmpty = 213               // 当前游戏没在后台配置上，加速无法启用

        const val QyCode_GameInfoDataNull = 211                // 获取游戏信息失败导致的异常
        const val QyCode_GameInfoDataFail = 212                // 获取游戏信息失败导致的异常
        const val QyCode_GameInfoDataEmpty = 210            // 获取游戏信息的结果为空异常

        const val QyCode_GameUserDataNull = 231            // 获取用户加速状态失败导致的异常
        const val QyCode_GameUserDataFail = 232            // 获取用户加速状态失败导致的异常
        const val QyCode_GameUserDataErr = 233         // 获取用户加速状态的请求参数异常
        const val QyCode_GameUserDataEmpty = 230

        const val QyCode_GameBroadBandNull = 237       // 获取用户宽带线路失败导致的异常
        const val QyCode_GameBroadBandFail = 236       // 获取用户宽带线路失败导致的异常

        const val QyCode_GameNodeMainDataErr = 256         // 获取加速服务器线路的请求参数异常
        const val QyCode_GameNodeMainDataEmpty = 255
        const val QyCode_GameNodeSelectFail = 257      // 获取加速服务器线路最好节点选择失败导致的异常

        const val QyCode_GameNodeDataErr = 254         // 获取加速服务器线路的请求参数异常
        const val QyCode_GameSpeedTestFail = 253       // 获取加速服务器线路的前置测速异常
        const val QyCode_GameNodeDataFail = 252        // 获取加速服务器线路失败导致的异常
        const val QyCode_GameNodeDataNull = 251        // 获取加速服务器线路失败导致的异常
        const val QyCode_GameNodeDataEmpty = 250       // 获取线路结果异常

        const val QyCode_GameFlowDataEmpty = 272       // 获取游戏流量时，服务器返回空的错误
        const val QyCode_GameFlowDataErr = 273         // 获取游戏流量时，请求参数异常
        const val QyCode_GameFlowDataFail = 271        // 获取游戏流量时，操作失败
        const val QyCode_GameFlowDataNull = 270

        const val QyCode_GameCn2DataFail = 261
        const val QyCode_GameCn2DataNull = 260

        const val QyCode_GameAcctDataNull = 241        // 获取账号时，请求参数异常
        const val QyCode_GameAcctDataFail = 242        // 获取账号时，操作失败
        const val QyCode_GameAcctDataEmpty = 240       // 获取账号时，返回结果为空

        const val QyCode_GameMultiLinkDataNull = 245
        const val QyCode_GameMultiLinkMainNull = 246        // 获取 MULTi 操作时，请求参数异常
        const val QyCode_GameMultiLinkUdpEmpty = 247        // 获取 MULTi UDP 操作时，返回结果为空
        const val QyCode_GameMultiLinkTcpEmpty = 248        // 获取 MULTi TCP 操作时，返回结果为空

        /**
         * 当前获取游戏信息时的游戏暂时不支持分支
         */
        const val QyCode_GameAccModeUnSupport = 280       // SDK 游戏模式不支持
        const val QyCode_GameAccModeUnrealized = 281      // SDK 不支持的游戏模式

        const val QyCode_GameWaitStarting = 150        // VPN 正在开启，请稍后重试
        const val QyCode_GameNowStarting = 151         // VPN 已经启动，等待连接状态
        const val QyCode_GameNowAccOk = 160            // VPN 已经启动，加速成功状态，

        const val QyCode_VpnServiceCrash = 295         // SDK 异常崩溃通知
        const val QyCode_VpnServiceMulti = 296
        const val QyCode_VpnAuthRefused = 290          // VPN 登录认证被拒绝 error
        const val QyCode_GameWaitSwitching = 152       // VPN 切换另一个游戏
        const val QyCode_VpnNotConnNode = 300          // VPN 连接失败或断开
        const val QyCode_VpnAuthError = 301            // VPN 认证请求异常
        const val QyCode_VpnInitConfigFail = 302       // VPN 节点参数配置异常
        const val QyCode_VpnLinkConfigFail = 303       // VPN 线路参数配置异常
        const val QyCode_VpnSysRevoke = 310            // VPN 被系统注销
        const val QyCode_VpnAutoStopped = 340
        const val QyCode_VpnForceOffline = 350         // VPN 被其他单机模式下登录的手机 挤下线
        const val QyCode_AccStopForUser = 370
        const val QyCode_AccStopForSwitch = 380
        const val QyCode_VpnAuthCheckFail = 1100       // VPN 节点连接服务器，数据比较 失败

        const val QyCode_VpnAuthCheckPass = 1000       // VPN 节点连接服务器，数据比较 OK
        const val QyCode_AccFinalSuccess = 400
        const val QyCode_AccFinalExited = 500


        /**
         * Key used to pass notification parameters; any reader must use the same string.
         */
        const val NotifyParam = "NotifyParam"

        private var cachedInstance: QyAccelerator? = null

        @Synchronized
        @JvmStatic
        fun getInstance() =
            cachedInstance ?: QyAccelerator().also { cachedInstance = it }

        /**
         * Unlike getInstance, this never creates the instance and returns null until getInstance
         * has run once.
         */
        @Synchronized
        @JvmStatic
        fun curInstance() = cachedInstance
    }

    enum class QyAccStrategy(val value: String) {
        Mobile("QyAccMobileStrategy"),
        Dolphin("QyAccDolphinStrategy"),
        SixFast("QyAccSixFastStrategy"),
        SixFastTv("QyAccSixFastTvStrategy"),
        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy")
    }

    // SDK 以当前的母包应用上下文为底座
    internal var application: Application? = null

    // SDK 系统配置项
    internal var accConfig: QyAccConfig? = null

    // SDK 内部的 MulTi Hop 相关接口回调
    interface MultiLinkHopCallback {
        fun onMultiLinkHopCallback(
            multiLinkHopLoadStatus: QyMultiLinkHop.MultiLinkHopLoadStatus,
            curStatusReturnStr: String,
            lastIcmpExecOkMills: Long,
            isFromCheck: Boolean
        )
    }

    // 检测 MultiLinkHop 加速是否已经启动
    fun checkMultiLinkHopLoadStatus(multiLinkHopCallback: MultiLinkHopCallback?): Boolean =
        QyMultiLinkHop.checkLoadStatus(multiLinkHopCallback)

    // 检测母包的 Application 与 QyAccConfig 是否已经初始化
    fun checkApplicationContextIsInit(isInitCall: Boolean? = false): Boolean {
        // Both must be set; either one missing means the SDK is treated as not initialised.
        if (application == null || accConfig == null) {
            // isInitCall is nullable, and only an explicit true selects the init-time message;
            // null and false both select the not-initialised message.
            QyLogger.getSharedInstance().logLong(
                if (true == isInitCall) sdkInitNullMsg else sdkNotInitMsg
            )
            return false
        }
        return true
    }

    // 停止加速的原因
    internal var stopAccForCase = QyAccReportStatistics.StopAccForCase.Default

    internal var firstStart: Boolean = true

    // 多包名的判断策略引用
    internal var processStrategy: QyAccProcessStrategy? = null

    internal var languageCodeKey: String? = null
    internal var languageCode: String? = null

    // 最后一次选择的节点
    internal var accNode: QyAcctNodeBean.Node? = null

    internal var gameInfo: QyAcctGameInfo? = null
    internal var accStarted = false

    internal var nodeLostCount: Int? = null

    interface OnQyAccTimingTaskCallBack {
        // SDK 加速内部计时器工作状态结果回调
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String)

        // SDK 加速内部计时器通知，开始或者停止
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
    }

    /**
     * Copy-on-write so callbacks can be iterated while listeners are bound from another thread,
     * without ConcurrentModificationException.
     */
    private var timingTaskCallbacks: MutableList<OnQyAccTimingTaskCallBack>? = CopyOnWriteArrayList()

    internal var isAccStateFlagB: Boolean = false

    enum class QyStatus {
        AccNormal,      // SDK 正常待机状态，或者初始化，或者游戏已测速好等待用户点击开始加速
        AccStarting,    // SDK 加速启动过程中
        AccSuccess,     // SDK 已启动，加速状态，
        AccFailure,     // SDK 加速失败状态
        AccOkStopping,  // SDK 停止过程处于非异常状态 中
        AccErrStopping  // SDK 停止过程处于异常状态 中
    }

    internal var status: QyStatus = QyStatus.AccNormal

    enum class QyToNormalStatusFlag {
        FlagForWaitAcc,         // SDK 正常待机状态，
        FlagForOkStopped,  // SDK 停止过程处于非异常状态
        FlagForErrStopped, // SDK 停止过程处于异常状态
    }

    // 结束加速的 API 是否没有任何相关业务逻辑直接初始化后调用的标记值
    internal var normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

    internal var accOkPort: Int? = null
    internal var accOkGameId: Int? = null
    internal var accOkZoneId: Int? = null
    internal var accOkGameName: String? = null
    internal var accOkZoneName: String? = null
    internal var accOkZoneFlag: String? = null

    // 当前的加速SDK 状态机 状态码
    internal var accStatusCode = QyCode_BootAccWaiting

    internal var isAccStartIng = false

    interface OnQyAccSpeedPingTaskCallBack {
        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )

        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
    }

    private var speedPingCallbacks: MutableList<OnQyAccSpeedPingTaskCallBack>? = CopyOnWriteArrayList()
    internal var extraInfoEmptyReported = false

    internal var timingTimer: Timer? = null

    private var timingHandler: Handler? = null

    internal var timingElapsed: Long = 0

    internal var secondTimer: Timer? = null

    internal var accStartTime: Long = 0
    internal var accErrMsg: String? = null
    internal var accSuccess: Boolean = false

    internal var pendingFlag: Boolean = false

    internal var additionalNodeUploadReported = false

    private var accelerateListeners: MutableList<OnQyAccelerateListener>? = CopyOnWriteArrayList()
    internal var accStartTag: String? = null

    internal var vpnService: IQyVPNServiceInternal? = null

    /**
     * Registered against the service binder in onServiceConnected; when the remote process dies,
     * the stale interface is dropped so callers see vpnService as null instead of calling a dead
     * binder.
     */
    inner class VpnServiceDeathRecipient(private val parent: QyAccelerator) :
        IBinder.DeathRecipient {
        override fun binderDied() {
            parent.vpnService = null
        }
    }

    internal val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            try {
                QyLogger.getSharedInstance().logLong(
                    "mQyConnection onServiceConnected"
                )
                // 同进程时直接使用本地接口，否则通过代理访问远程服务
                val localInterface = service.queryLocalInterface("com.renvatec.qyvpn.IQyVPNServiceInternal")
                // When the service runs in this process, queryLocalInterface returns the
                // implementation itself and calls go direct; otherwise the Stub.Proxy wraps the
                // binder and every call crosses processes. The descriptor string must match the
                // one the service's stub was built with, or the local lookup returns null.
                vpnService = if (localInterface != null && localInterface is IQyVPNServiceInternal) localInterface
                else IQyVPNServiceInternal.Stub.Proxy(service)
                // linkToDeath throws if the binder is already dead; the catch below swallows that
                // along with any other failure in this callback.
                vpnService?.let {
                    service.linkToDeath(VpnServiceDeathRecipient(this@QyAccelerator), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only logs; vpnService is left as is here, so it is set to null only by the death
        // recipient.
        override fun onServiceDisconnected(className: ComponentName) {
            QyLogger.getSharedInstance().logLong(
                "mQyConnection onServiceDisconnected"
            )
        }
    }

    // 宿主APP 检测系统vpn弹窗授权的回调监听器
    internal var checkVpnListener: OnQyCheckVpnListener? = null

    fun bindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        // Null listeners are ignored, and a listener already in the list is not added again, so
        // binding the same object twice yields one callback per notification.
        if (onQyAccRelatedListener != null) {
            // If the list itself is null, the listener is dropped silently.
            if (true != accelerateListeners?.contains(onQyAccRelatedListener))
                accelerateListeners?.add(onQyAccRelatedListener)
        }
    }

    fun bindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        if (onQyAccSpeedPingTaskCallBack != null) {
            if (true != speedPingCallbacks?.contains(onQyAccSpeedPingTaskCallBack))
                speedPingCallbacks?.add(onQyAccSpeedPingTaskCallBack)
        }
    }

    fun bindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        if (onQyAccTimingTaskCallBack != null) {
            if (true != timingTaskCallbacks?.contains(onQyAccTimingTaskCallBack))
                timingTaskCallbacks?.add(onQyAccTimingTaskCallBack)
        }
    }

    // 仅转发加速模块服务回调的进度通知
    fun callNotifyOnAccCurrentProgress(tag: String, progress: Int) {
        // Progress from any other tag is ignored; only the accelerator module service's tag is
        // forwarded, using the currently focused game's package name and zone flag.
        if ("QyAccModuleServiceImplCallProgressTag" == tag) {
            notifyOnAccCurrentProgress(
                progress,
                getQyStrategyBean()?.getCurFocusAccGamePkgName(),
                getQyStrategyBean()?.getCurFocusAccGameZoneFlag()
            )
        }
    }

    /**
     *   加速SDK 的VPN 授权 相关权限控制
     */

    fun checkAccVpnPermission(onQyCheckVpnListener: OnQyCheckVpnListener) {
        // Stored before the start callback and the check run, so the check can report its result
        // through this listener; a later call replaces the earlier listener.
        checkVpnListener = onQyCheckVpnListener
        checkVpnListener?.onCheckAccVpnPermissionStart()
        execCheckAccVpnPermission()
    }

    private var curGameInfo: QyAcctGameInfo? = null

    internal var isBusyLineOffline: Boolean = false

    /**
     * Returns null without uploading when no strategy info or report statistics object is
     * available.
     */
    fun checkReCommitQyAcctAttempt(): Unit? =
        getQyStrategyInfo()?.getReportStatistics()?.uploadStatistics(application)

}
