/*
 * Runs a singleton that the host app initializes once in its main process and then uses to start,
 * switch, watch and stop game acceleration through a VPN or proxy service. init builds one
 * strategy object, which does the server lookups and hands a chosen node back to startAcc;
 * startAcc and startVpn pack game, node and notification settings into a LogConfig, and
 * startAcc(LogConfig) gets VPN consent, starts the service and binds to it. Service and strategy
 * events come back through notifyOnVpnEventCallBack and notifyOnAccEventCallBack, which turn codes
 * into QyStatus changes, listener callbacks, statistics reports and stored preferences. Success
 * queries combine those preferences with a check for a running service process.
 */
package com.renvatec.qyvpn

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Process
import com.qy.library.common.QyVpnAuthActivity
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.core.QyVpnService
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCase
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import java.io.File
import java.net.NetworkInterface
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import unnamed.AccReportUploader
import unnamed.AcctStatisticsReporter
import unnamed.AcctStatisticsReporter2
import unnamed.AccelReporter
import unnamed.AccelerationReporter
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import unnamed.AppEnvironment
import unnamed.VpnLevel
import unnamed.DownloadExecutor
import unnamed.HttpManager
import unnamed.LogConfig
import unnamed.LogEntry
import unnamed.StatsListener
import unnamed.BackupDomainManager
import unnamed.IQyProxyService
import unnamed.JsonHelper
import unnamed.PrefsStore
import unnamed.QyUtils
import unnamed.QyAccProcessStrategyImpl as SixFastAccStrategy
import unnamed.LagoConsoleAccStrategy
import unnamed.AccProcessStrategyImpl as VmosAccStrategy
import unnamed.QyAccStrategyImpl as LagoMobileAccStrategy
import unnamed.QyAccStatisticsReporter
import unnamed.GameAccStrategy as MobileAccStrategy
import unnamed.DolphinAccStrategy
import unnamed.ReportStatisticsImpl as FastAttemptReporter

/**
 * The constructor is private, so callers obtain the object through getInstance or instance in the
 * companion, and every field below is shared by all callers in the process.
 */
class QyAccelerator private constructor() {

    companion object {
        // 默认测速 ping 数值 以及异常超时的
        const val delayMaxVal: Float = 9999f
        const val delayWaitVal: Float = 99999f

        // 发布加速SDK 的版本号
        const val sdkVerCode = "20231013_151651"

        // 用于加速SDK 找不到当前加速游戏的 包名值 或者 是 分区的标识
        const val DefaultPkgName = "com.qy.accelerator.placeholder.pkg"
        /**
         * DefaultPkgName above holds the same literal that startVpn adds to the allowed-package
         * set under the Vmos strategy when no app is chosen; startVpn writes the literal rather
         * than the constant, so the two must be changed together.
         */
        const val DefaultZoneFlag = "qyAcceleratorPlaceholderZoneFlag"

        /**
         * checkApplicationContextIsInit logs sdkInitNullMsg when called from init and
         * sdkNotInitMsg otherwise; startAccTimingTask, startAccNodePingTask, startQyGameAccelerate
         * and stopQyGameAccelerate write the same text as their own literal, so editing this
         * constant does not change their messages.
         */
        const val sdkNotInitMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        const val sdkInitNullMsg = "The Init Application or QyAccConfig is Null, Please Check!"

        /**
         * accStatusCode starts at this value, and startGameAcc and onSysVpnClosed set it back with
         * the literal 104; it is the code sent with the AccNormal status on progress 0 until a
         * failure or success overwrites it. notifyOnAccCurrentProgress also sends 104 with every
         * AccStarting status.
         */
        const val QyCode_BootAccWaiting = 104      // 启动后 等待加速时的初始状态码

        /**
         * 游戏加速权限过期的相关异常分支
         */
        const val QyCode_GameAccPerExpire = 220

        /**
         * Every code from 200 to 289, like these, takes the same path in notifyOnAccEventCallBack:
         * accStatusCode records it, AccFailure and AccErrStopping are sent, and 500 follows after
         * 1000 ms; codes up to 299 are also passed to reportAccError. That path does not close the
         * service itself.
         */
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
        /**
         * 201 is sent by checkHttpErrorCodeHint for an HTTP 401 reply after it clears the
         * strategy's user info; 200 (QyCode_OpenUserTokenExpire) is sent for HTTP 403 and leaves
         * the user info in place.
         */
        const val QyCode_OpenUserInfoGetError = 202
        const val QyCode_OpenUserInfoGetEmpty = 203

        /**
         * 正常获取游戏信息的相关异常分支
         */
        const val QyCode_GameDataEmpty = 103

        /**
         * Codes 100 to 103 come from the guards at the top of startQyGameAccelerate: 100 for a
         * missing strategy or an uninitialized SDK, 101 for a blank appId, 102 for a blank user
         * token and 103 (QyCode_GameDataEmpty) for a missing game, package name or zone flag.
         * notifyOnAccEventCallBack treats them like 200 to 289 but does not report them to
         * statistics.
         */
        const val QyCode_GameAppInitNull = 100                 // SDK未初始化

        const val QyCode_GameOpenAppIdEmpty = 101
        const val QyCode_OpenUserTokenEmpty = 102
        const val QyCode_OpenUserTokenExpire = 200             // App免登账户校验异常

        const val QyCode_GameListDataEmpty = 213               // 当前游戏没在后台配置上，加速无法启用

        const val QyCode_GameInfoDataNull = 211                // 获取游戏信息失败导致的异常
        const val QyCode_GameInfoDataFail = 212                // 获取游戏信息失败导致的异常
        /**
         * startAccForGameInfo sends 210 when the strategy's game lookup yields no zone, and stops
         * there without storing the last-game keys.
         */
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
        /**
         * startAcc sends 281 when the chosen mode's service cannot be reached (the QyVpnService
         * class fails to load, or reading QyProxyService.sNativeState throws) and 280 for any
         * other mode; both end the start through the 200 to 289 failure path.
         */
        const val QyCode_GameAccModeUnrealized = 281      // SDK 不支持的游戏模式

        /**
         * These three are sent only by startAccForGameInfo: 150 when a start is already running
         * for a game other than the strategy's focus, 151 when it is the same game, and 160 when
         * the same game already accelerates. No branch of notifyOnAccEventCallBack handles them,
         * so they reach listeners only and are not reported to statistics.
         */
        const val QyCode_GameWaitStarting = 150        // VPN 正在开启，请稍后重试
        const val QyCode_GameNowStarting = 151         // VPN 已经启动，等待连接状态
        const val QyCode_GameNowAccOk = 160            // VPN 已经启动，加速成功状态，

        /**
         * bindVpnService sends 295 when no service process matches and 296 when both exist, each
         * only once firstStart has turned false. Together with 290 they make
         * notifyOnAccEventCallBack close the service at once, send 500 immediately and kill the
         * VPN processes instead of waiting for the service to go idle.
         */
        const val QyCode_VpnServiceCrash = 295         // SDK 异常崩溃通知
        const val QyCode_VpnServiceMulti = 296
        /**
         * 290 comes from the 1500 ms check in startAcc(LogConfig) when the consent activity has
         * not started; the broadcast carries it under AccErrCodeKey.
         */
        const val QyCode_VpnAuthRefused = 290          // VPN 登录认证被拒绝 error
        /**
         * 152 is sent by startQyGameAccelerate while pendingGameInfo still holds a game from an
         * unfinished switch.
         */
        const val QyCode_GameWaitSwitching = 152       // VPN 切换另一个游戏
        /**
         * notifyOnVpnEventCallBack maps service levels onto 300 to 303, 310 and 350; for 300 to
         * 303 notifyOnAccEventCallBack also reports the node as failed through reportAccResult and
         * sends a user-login report.
         */
        const val QyCode_VpnNotConnNode = 300          // VPN 连接失败或断开
        const val QyCode_VpnAuthError = 301            // VPN 认证请求异常
        const val QyCode_VpnInitConfigFail = 302       // VPN 节点参数配置异常
        const val QyCode_VpnLinkConfigFail = 303       // VPN 线路参数配置异常
        const val QyCode_VpnSysRevoke = 310            // VPN 被系统注销
        /**
         * 340 is sent for an exit or logout level only while status is AccStarting, AccSuccess or
         * AccFailure, that is, when no stop was under way.
         */
        const val QyCode_VpnAutoStopped = 340
        const val QyCode_VpnForceOffline = 350         // VPN 被其他单机模式下登录的手机 挤下线
        /**
         * 370 comes from stopAcc and moves status to AccOkStopping before the service is closed
         * with idle wait; 380 comes from a game switch and only closes the service. Both are
         * reported with reportAccStop using the current stopAccForCase.
         */
        const val QyCode_AccStopForUser = 370
        const val QyCode_AccStopForSwitch = 380
        /**
         * 1100 and 1000 arrive as broadcasts from the consent page and go to checkVpnListener
         * through notifyOnVpnEventCallBack rather than into the event state machine.
         */
        const val QyCode_VpnAuthCheckFail = 1100       // VPN 节点连接服务器，数据比较 失败

        const val QyCode_VpnAuthCheckPass = 1000       // VPN 节点连接服务器，数据比较 OK
        /**
         * 400 is sent when the service reports LEVEL_VPN_CONNECTED and drives the success
         * bookkeeping; 500 is the final exit that deletes cached config files and clears the
         * stored success state.
         */
        const val QyCode_AccFinalSuccess = 400
        const val QyCode_AccFinalExited = 500


        const val NotifyParam = "NotifyParam"

        /**
         * Lazily created by getInstance; curInstance and peekInstance read it without creating
         * one, so they return null before the first getInstance call or instance read.
         */
        private var cachedInstance: QyAccelerator? = null

        /**
         * Synchronized, so two threads racing on the first call still end up sharing one instance.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): QyAccelerator =
            cachedInstance ?: QyAccelerator().also { cachedInstance = it }

        @Synchronized
        @JvmStatic
        fun curInstance() = cachedInstance

        /**
         * 获取已有的单例对象，没有则为[null]
         *
         * @return 单例对象，可能为空
         */
        @JvmStatic
        @Synchronized
        fun peekInstance(): QyAccelerator? = cachedInstance

        // The property form of getInstance() that callers read as QyAccelerator.instance.
        val instance: QyAccelerator
            /**
             * Reading this property calls getInstance, so unlike peekInstance it creates the
             * singleton when none exists.
             */
            @JvmStatic @JvmName("instance") get() = getInstance()

        //存储成功加速时的相关数据
        const val QyAccLastAccMode = "QyAccLastAccMode"
        /**
         * These keys are written by startAccForGameInfo (game, zone, package and names) and by
         * startAcc (IP and mode), and IP and mode are removed again by startGameAcc. startAcc and
         * the getLastAcc getters use literal strings for some of them, and saveAccOkInfo reads
         * QyAccLastAccMode to fill QyAccOkModeName, so a value changed here must also be changed
         * at those places.
         */
        const val QyAccLastAccIpStr = "QyAccLastAccIpStr"
        const val QyAccLastGameId = "QyAccLastGameId"
        const val QyAccLastZoneId = "QyAccLastZoneId"
        const val QyAccLastGamePkgName = "QyAccLastGamePkgName"
        const val QyAccLastGameName = "QyAccLastGameName"
        const val QyAccLastZoneName = "QyAccLastZoneName"
    }

    /**
     * init compares value with sdkAccProcessStrategy and throws when they differ; the same string
     * then selects which strategy class init builds, so the caller must pass the entry matching
     * this build's getter.
     */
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


    // 检测 MultiLinkHop 加速是否已经启动
    fun checkMultiLinkHopLoadStatus(multiLinkHopCallback: MultiLinkHopCallback?): Boolean =
        QyMultiLinkHop.dispatchCachedCallback(multiLinkHopCallback)

    // 检测母包的 Application 与 QyAccConfig 是否已经初始化
    fun checkApplicationContextIsInit(isInitCall: Boolean? = false): Boolean {
        // Both fields are set only by init running in the main process, so in any other process
        // this stays false and every guarded getter returns null or false. isInitCall only picks
        // which message is logged.
        if (application == null || accConfig == null) {
            QyUtils.getSharedInstance().logLong(
                if (true == isInitCall) sdkInitNullMsg else sdkNotInitMsg
            )
            return false
        }
        return true
    }

    // 停止加速的原因
    internal var stopAccForCase = QyAccReportStatistics.StopAccForCase.Default

    /**
     * Starts true, turns false when bindVpnService binds a service, and returns to true whenever
     * progress 0 is reported. While true, bindVpnService only logs a missing or duplicated service
     * instead of sending 295 or 296, so the rebind attempt made during init reports nothing to
     * listeners.
     */
    internal var firstStart: Boolean = true

    // 多包名的判断策略引用
    internal var processStrategy: QyAccProcessStrategy? = null

    internal var languageCodeKey: String? = null
    internal var languageCode: String? = null

    // 最后一次选择的节点
    internal var accNode: QyAcctNodeBean.Node? = null

    /**
     * Set by startGameAcc to the game being started; on code 400 it is serialized into
     * curQyAccOkGameInfo, which getCurQyAccOkGameInfo reads back.
     */
    internal var accGameInfo: QyAcctGameInfo? = null
    /**
     * Reset to false by startGameAcc and set true when the service reports LEVEL_VPN_START;
     * startAccForGameInfo uses it to report progress 60 instead of 30 when another start is
     * requested mid-way.
     */
    internal var accStarted = false

    /**
     * Holds the networkReachablePort passed to startVpn, which startAcc takes from the node's
     * udping_port; saveAccOkInfo stores it as QyPingPort, the port getCurPingPort returns to the
     * ping task.
     */
    internal var nodeLostCount: Int? = null


    /**
     * Copy-on-write lists are iterated over a snapshot, so a callback may bind or unbind listeners
     * while a notification loop runs without a ConcurrentModificationException; the same holds for
     * speedPingCallbacks and accelerateListeners.
     */
    private val timingTaskCallbacks: MutableList<OnQyAccTimingTaskCallBack> = CopyOnWriteArrayList()

    /**
     * Set by the first SessionInfoUpload extra event so later ones skip their log line, and
     * cleared on code 400 along with the other per-run flags.
     */
    internal var isAccStateFlagB: Boolean = false


    /**
     * The last status passed to notifyAccStatus. The delayed success check in
     * notifyOnAccCurrentProgress requires it to still be AccStarting, and the exit-level branch of
     * notifyOnVpnEventCallBack reads it to tell a requested stop from one the service made by
     * itself.
     */
    internal var status: QyStatus = QyStatus.AccNormal


    // 结束加速的 API 是否没有任何相关业务逻辑直接初始化后调用的标记值
    internal var normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

    /**
     * These fields are filled by startVpn before the service starts and copied into preferences by
     * saveAccOkInfo once it connects; accOkGameId and accOkZoneId also identify the run in
     * reportAccResult.
     */
    internal var accOkPort: Int? = null
    internal var accOkGameId: Int? = null
    internal var accOkZoneId: Int? = null
    internal var accOkGameName: String? = null
    internal var accOkZoneName: String? = null
    internal var accOkZoneFlag: String? = null

    // 当前的加速SDK 状态机 状态码
    internal var accStatusCode = QyCode_BootAccWaiting

    /**
     * True from setAccStarting(true) until a success or clearAccState resets it;
     * stopQyGameAccelerate refuses to stop while it is set, and startAccForGameInfo answers 150 or
     * 151 instead of starting again.
     */
    internal var accStartIng = false


    internal val speedPingCallbacks: MutableList<OnQyAccSpeedPingTaskCallBack> = CopyOnWriteArrayList()
    /**
     * Cleared on code 400 together with the other per-run flags.
     */
    internal var extraInfoEmptyReported = false

    internal var timingTimer: Timer? = null

    private var timingHandler: Handler? = null

    /**
     * Incremented on the Timer thread and read on the main thread by the handler;
     * stopAccTimingTask resets it to 0, and startAccTimingTask always stops first, so each run
     * counts from zero.
     */
    internal var timingElapsed: Long = 0

    internal var secondTimer: Timer? = null

    /**
     * Set at the top of startQyGameAccelerate; code 400 logs the seconds elapsed since then.
     */
    internal var accStartTime: Long = 0
    /**
     * startVpn stores the game package name here, and saveAccOkInfo writes it to
     * QyAccOkGamePkgName and QyAccLastOkGamePkgName.
     */
    internal var accErrMsg: String? = null
    internal var accSuccess: Boolean = false

    internal var pendingFlag: Boolean = false

    /**
     * Set by the first AdditionalNodeUpload extra event so later ones skip their log line; code
     * 400 clears it for the next run.
     */
    internal var additionalNodeUploadReported = false

    /**
     * Receives progress, status, event and extra-info callbacks; bindQyAccRelatedListener adds
     * each listener once.
     */
    private val accelerateListeners: MutableList<OnQyAccelerateListener> = CopyOnWriteArrayList()
    internal var accStartTag: String? = null

    /**
     * The bound service's binder interface. onServiceConnected sets it, the death recipient clears
     * it when the service process dies, and closeVpnService clears it only for an immediate stop;
     * vpnPause and vpnResume do nothing while it is null.
     */
    internal var vpnService: IQyProxyService? = null

    /**
     * Registered per connection by onServiceConnected, so a crash of the service's process leaves
     * vpnService null rather than pointing at a dead binder.
     */
    inner class VpnServiceDeathRecipient(private val parent: QyAccelerator) :
        IBinder.DeathRecipient {
        override fun binderDied() {
            parent.vpnService = null
        }
    }

    /**
     * One connection object serves both service types; unbindVpnService passes the same instance
     * back, which Android needs in order to undo the bind.
     */
    internal val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            try {
                QyUtils.getSharedInstance().logLong(
                    "mQyConnection onServiceConnected"
                )
                // 同进程时直接使用本地接口，否则通过代理访问远程服务
                val localInterface = service.queryLocalInterface(IQyProxyService.DESCRIPTOR)
                vpnService = if (localInterface != null && localInterface is IQyProxyService) localInterface
                else IQyProxyService.Stub.Proxy(service)
                // The death link is attached only after vpnService is assigned; a failure anywhere
                // here, including from linkToDeath, is printed and leaves vpnService as already
                // set.
                vpnService?.let {
                    service.linkToDeath(VpnServiceDeathRecipient(this@QyAccelerator), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only logs: vpnService keeps its value until the death recipient or closeVpnService
        // clears it.
        override fun onServiceDisconnected(className: ComponentName) {
            QyUtils.getSharedInstance().logLong(
                "mQyConnection onServiceDisconnected"
            )
        }
    }

    // 宿主APP 检测系统vpn弹窗授权的回调监听器
    internal var checkVpnListener: OnQyCheckVpnListener? = null

    /**
     * Null is ignored and a listener already present is not added again, so repeated binds do not
     * duplicate callbacks; the speed-ping and timing bind methods below follow the same rule.
     */
    fun bindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        if (onQyAccRelatedListener != null) {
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
        // Progress from any other tag is dropped; accepted progress is attributed to the
        // strategy's focus game, so 0 or 100 here drives the same status changes as internal
        // progress.
        if ("QyAccModuleServiceImplCallProgressTag" == tag) {
            notifyOnAccCurrentProgress(
                progress,
                qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     *   加速SDK 的VPN 授权 相关权限控制
     */

    fun checkAccVpnPermission(onQyCheckVpnListener: OnQyCheckVpnListener) {
        // The listener stays set until startVpn or init clears it; while it is set,
        // startAcc(LogConfig) reports the consent result to it instead of launching a service.
        // execCheckAccVpnPermission passes a null profile, which also keeps this call from
        // starting anything.
        checkVpnListener = onQyCheckVpnListener
        checkVpnListener?.onCheckAccVpnPermissionStart()
        execCheckAccVpnPermission()
    }

    private var curGameInfo: QyAcctGameInfo? = null

    /**
     * Holds the result of bindService; unbindVpnService only unbinds while it is true and resets
     * it first, so a second close does not call unbindService again.
     */
    internal var isBusyLineOffline: Boolean = false

    /**
     * Returns null when there is no strategy or the strategy has no statistics reporter, which is
     * the case when all three submit flags were off at init.
     */
    fun checkReCommitQyAcctAttempt(): Unit? =
        getQyStrategyInfo()?.reportStatistics?.uploadStatistics(application)



    /**
     * Returns the same text as sdkVerCode, written out again rather than referencing the constant.
     */
    fun getSdkVerCode() = "20231013_151651"

    /**
     * init logs a warning when this returns debug and no custom URL is configured.
     */
    fun getSdkAccApiEnvironment() = "release"

    /**
     * Every strategy comparison in this file uses this value: init accepts only a matching
     * requested strategy and builds the class it selects, and the Vmos checks in delQyUserToken,
     * isCurAccOkForGameInfo, stopAcc and startVpn test it.
     */
    val sdkAccProcessStrategy get() = QyAccStrategy.SixFastTv.value


    /**
     * 重新提交上一次加速质量到服务端
     */
    fun checkReCommitQyAcctQuality(): Unit? {
        // Returns null when no strategy or reporter exists; otherwise the reporter is asked to
        // resend the acceleration status.
        return processStrategy?.reportStatistics?.reportAccStatus(application)
    }

    /**
     * 清理节点延迟和丢包的 udping 任务
     */
    fun cleanNodeDelayAndLostTask() {
        QyAccSpeedTest.getInstance().stopNodeDelayAndLostTask()
    }

    /**
     * 当前与服务器的同步时间 毫秒
     * (本地时间戳加上策略的 accElapsedMillis 即等于 同步时间戳)
     */
    fun curSyncDateTimeMill(): Long {
        // Every timestamp this class stores uses this clock. Example: local time 1,000,000 ms with
        // an elapsed offset of -2,500 gives 997,500; with no strategy the offset is 0 and local
        // time is returned.
        return System.currentTimeMillis() + (processStrategy?.getAccElapsedMillis() ?: 0L)
    }

    /**
     * 删除 token
     */
    fun delQyUserToken(): Boolean {
        QyUtils.getInstance().logLong("======delQyUserToken====prepare===del=>")
        // Returns false only when init has not run. A running acceleration is stopped first
        // through stopAcc, which sends 370 and closes the service with idle wait; the token
        // removal and strategy update follow whether or not anything was running.
        if (checkApplicationContextIsInit()) {
            if (isCurAccSuccess) {
                stopAcc(QyAccReportStatistics.StopAccForCase.DelQyUserToken, application?.getString(R.string.msg_acc_stop_token))
            }
            PrefsStore.remove(application, "QyUserToken")

            // Outside Vmos the strategy's cached user info is dropped as well.
            if (sdkAccProcessStrategy != QyAccStrategy.Vmos.value) {
                val qyStrategyBean = qyStrategyBean
                qyStrategyBean?.qyUserInfoBean = null
            }

            QyUtils.getInstance().logLong("======delQyUserToken====delete===ok=>")
            // false tells the strategy the token is gone; setQyUserToken sends true along with its
            // callback.
            processStrategy?.updateExecQyUserToken(false)
            return true
        }
        return false
    }

    /**
     * 销毁 QyIcmpPingTool
     */
    fun destroyQyIcmpPingTool() {
        QyMultiLinkHop.releasePingTool()
    }

    /**
     * 发起节点的 UDPing 延迟丢包任务
     *
     * @param qyAcctNode 节点的信息
     * @param speedPingType UDPing 协议类型
     * @param sendPkgNum 发包个数（null 表示采用默认个数）
     * @param onExecOnceNodeDelayAndLostCallBack 任务完成的回调
     */
    fun execNodeDelayAndLostTask(
        qyAcctNode: QyAcctNodeBean.Node?,
        speedPingType: QyAccSpeedTest.SpeedPingType,
        sendPkgNum: Int? = null,
        onExecOnceNodeDelayAndLostCallBack: QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack?
    ) {
        // A null node is pinged as an empty IP with port -1, and sendPkgNum defaults to 4 packets.
        QyAccSpeedTest.getInstance().startNodePingTest(
            qyApplication,
            "execNodeDelayAndLostTask-${qyAcctNode?.public_ip}",
            speedPingType,
            qyAcctNode?.public_ip.orEmpty(),
            qyAcctNode?.udping_port ?: -1,
            sendPkgNum ?: 4,
            qyAcctNode?.udping_zone_list,
            // The adapter hands the start and the one result of this node to the callback; a
            // null callback drops them silently.
            QyAcceleratorNodeDelayPingCallBack(onExecOnceNodeDelayAndLostCallBack, qyAcctNode)
        )
    }

    /**
     * 服务器检查繁忙线路设备是否强制下线的动作执行
     * param @ needKickDeviceIds  用户选择的强制下线设备 id 的字符串
     * param @ extraParam 额外参数
     * param @ callback 结果回调
     */
    fun execOfflineBusyLineDev(
        needKickDeviceIds: String?,
        extraParam: Any? = null,
        callback: ((Boolean, String?) -> Unit)?
    ) {
        // With no strategy nothing happens and the callback is not invoked.
        processStrategy?.kickDevices(needKickDeviceIds, extraParam, callback)
    }

    /**
     * 获取当前加速模式名称
     */
    fun getCurAccOkModeName(): String? {
        // Like the other getCurAccOk getters below, this returns null unless init has run and
        // isCurAccSuccess holds, then reads the value saveAccOkInfo wrote when the service
        // connected; clearAccState removes these keys, so after a stop they are gone from storage
        // as well.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkModeName")
    }

    /**
     * 获取当前加速使用的 ping 端口
     */
    fun getCurPingPort(): Int? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        // QyPingPort holds the node's UDPing port from the last connect, not the acceleration
        // port; startAccNodePingTask pings with it.
        return PrefsStore.getInt(application, "QyPingPort")
    }

    /**
     * 获取当前新的加速游戏信息
     */
    fun getCurNewQyAccGameInfo(): QyAcctGameInfo? {
        // No init check: reads the game info startQyGameAccelerate stored for the latest request,
        // including requests its later guards rejected.
        return QyUtils.getInstance().deserializeObject(PrefsStore.getString(application, "curNewQyAccGameInfo")) as QyAcctGameInfo?
    }

    /**
     * 获取当前成功的加速游戏信息
     */
    fun getCurQyAccOkGameInfo(): QyAcctGameInfo? {
        // Written on code 400 and removed by clearAccState, so it reflects only the last
        // successful run whose state is still kept.
        return QyUtils.getInstance().deserializeObject(PrefsStore.getString(application, "curQyAccOkGameInfo")) as QyAcctGameInfo?
    }

    fun getDeviceUuid(context: Context? = application): String? {
        // The default argument is application; an explicit null falls back to the same field.
        return QyUtils.getInstance().getDeviceId2(context ?: qyApplication)
    }

    fun getLanguageCode(): String? {
        return languageCode
    }

    fun getLanguageCodeKey(): String? {
        return languageCodeKey
    }

    /**
     * 获取上一次加速失败的时间戳
     */
    fun getLastAccFailureTimestamp(): Long? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        // Written by notifyAccStatus whenever AccFailure is sent, using the synced clock.
        return PrefsStore.getLong(application, "QyAccFailureTimestamp" )
    }

    /**
     * 按延迟计算 promotion 值
     */
    fun getCalcPromotion(delay: Int): Int {
        return QyAccSpeedTest.getInstance().calcPromotion(delay)
    }

    /**
     * 获取当前加速模式使用成功的游戏id
     * [注：加速失败或未加速时返回 null]
     */
    val curAccOkGameId: Int? get() {
        // isCurAccOkForGameInfo compares against this value and the package and zone getters
        // below.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccOkGameId")
    }

    /**
     * 获取当前加速模式使用成功的游戏名称
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkGameName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getString(application,"QyAccOkGameName")
    }

    /**
     * 获取当前加速模式使用成功的游戏包名
     * [注：加速失败或未加速时返回 null]
     */
    val curAccOkGamePkgName: String? get() {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkGamePkgName")
    }

    /**
     * 获取当前加速模式使用成功的 游戏区域
     * [注：加速失败或未加速时返回 null]
     */
    val curAccOkGameZoneFlag: String? get() {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkZoneFlag")
    }

    /**
     * 获取当前加速模式使用成功的 加速线路
     * [注：加速失败或未加速时返回 null]
     */
    val curAccOkIpStr: String? get() {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkIpStr")
    }

    /**
     * 获取当前加速模式使用成功的 端口
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkPort(): Int? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccOkPort")
    }

    /**
     * 获取当前加速模式使用成功的 游戏分区id
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkZoneId(): Int? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccOkZoneId")
    }

    /**
     * 获取当前加速模式使用成功的 游戏分区名字
     * [注：加速失败或未加速时返回 null]
     */
    val curAccOkZoneName: String? get() {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkZoneName")
    }

    /**
     * 获取上一次加速的游戏id
     */
    fun getLastAccGameId(): Int? {
        // The getLastAcc getters for game, zone, package and names read keys startAccForGameInfo
        // writes as soon as the game lookup returns a zone, before any connection; clearAccState
        // does not remove them, and a missing id is stored as -1.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccLastGameId")
    }

    /**
     * 获取上一次加速的游戏名称
     */
    fun getLastAccGameName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application,"QyAccLastGameName")
    }

    /**
     * 获取上一次加速的游戏包名
     */
    fun getLastAccGamePkgName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application,"QyAccLastGamePkgName")
    }

    /**
     * 获取上一次加速的线路
     */
    fun getLastAccIpStr(): String? {
        // IP and mode are written by startAcc once a node is chosen and removed by startGameAcc at
        // the next start, so in between they are absent.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccLastAccIpStr")
    }

    /**
     * 获取上一次加速模式名称
     */
    fun getLastAccModeName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccLastAccMode")
    }

    /**
     * 获取上一次成功加速的游戏id
     */
    fun getLastAccOkGameId(): Int? {
        // The getLastAccOk getters read keys saveAccOkInfo writes on each connect and
        // clearAccState keeps, so they survive a stop and describe the last successful run.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccLastOkGameId")
    }

    /**
     * 获取上一次成功加速的游戏名称
     */
    fun getLastAccOkGameName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application,"QyAccLastOkGameName")
    }

    /**
     * 获取上一次成功加速的游戏包名
     */
    fun getLastAccOkGamePkgName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccLastOkGamePkgName")
    }

    /**
     * 获取上一次成功加速的线路
     */
    fun getLastAccOkIpStr(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccLastOkIpStr")
    }

    /**
     * 获取上一次成功加速模式名称
     */
    fun getLastAccOkModeName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccLastOkModeName")
    }

    /**
     * 获取上一次成功加速的游戏分区id
     */
    fun getLastAccOkZoneId(): Int? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccLastOkZoneId")
    }

    /**
     * 获取上一次加速的开始时间戳 ms
     */
    fun getLastAccStartTimestamp(): Long? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        // Written by startGameAcc at every start with the synced clock.
        return PrefsStore.getLong(application, "QyAccStartTimestamp" )
    }

    /**
     * 获取上一次加速成功的时间戳
     */
    fun getLastAccSuccessTimestamp(): Long? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        // Written by notifyAccStatus when AccSuccess is sent, which happens only after the delayed
        // check in notifyOnAccCurrentProgress passes.
        return PrefsStore.getLong(application, "QyAccSuccessTimestamp" )
    }

    /**
     * 获取上一次加速使用的分区id
     */
    fun getLastAccZoneId(): Int? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccLastZoneId")
    }

    /**
     * 获取上一次加速的游戏分区名字
     */
    fun getLastAccZoneName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccLastZoneName")
    }

    /**
     * 获取上一次加速的游戏信息
     */
    fun getLastQyAccGameInfo(): QyAcctGameInfo? {
        // startQyGameAccelerate moves the previous curNewQyAccGameInfo here before storing the new
        // request, so this is the request before the latest one.
        return QyUtils.getInstance().deserializeObject(PrefsStore.getString(application,"lastQyAccGameInfo")) as QyAcctGameInfo?
    }

    val qyAccConfig: QyAccConfig? get() {
        return accConfig
    }

    val qyApplication: Application? get() {
        return application
    }

    /**
     * 获取当前策略的 bean
     */
    val qyStrategyBean: QyAccProcessStrategy.ConstantVariableBean? get() {
        // The strategy's bean is the shared record of the focus game and the user info; many
        // methods here read and write curFocusAccGamePkgName and curFocusAccGameZoneFlag through
        // it, and it is null until init builds a strategy.
        return processStrategy?.getConstantVariableBean()
    }

    fun getQyStrategyInfo(): QyAccProcessStrategy? {
        return processStrategy
    }

    /**
     * 获取 token
     */
    val qyUserToken: String? get() {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        // Stored by setQyUserToken and removed by delQyUserToken; startQyGameAccelerate and
        // startVpn refuse to go on when it is blank.
        return PrefsStore.getString(application,"QyUserToken")
    }

    /**
     * 获取同步时间戳(毫秒) 格式 String
     */
    fun getSyncDateTimeStr(format: String): String {
        // A null result from formatTime becomes an empty string.
        return QyUtils.getInstance().formatTime(curSyncDateTimeMill(), format).orEmpty()
    }




    fun init(
        application: Application,
        qyAccConfig: QyAccConfig,
        needAccStrategy: QyAccStrategy,
        isForceKillExistVpn: Boolean?
    ) {
        // A non-blank result means this is not the app's main process
        val processInfo = QyUtils.instance.getProcessName(
            application, Process.myPid(), application.packageName
        )
        // Only this branch sets application and accConfig, so calling init from a secondary
        // process leaves the SDK uninitialized there.
        if (processInfo.isNullOrBlank()) {
            this.application = application
            this.accConfig = qyAccConfig

            //检查是否已经初始化初始化信息是否已经就绪
            val isInitConfig = checkApplicationContextIsInit(true)
            if (!isInitConfig) {
                throw RuntimeException("The Init Application or QyAccConfig is Null, Please Check!")
            } else if (needAccStrategy.value != sdkAccProcessStrategy) {
                // Both checks throw rather than return, so a missing argument or a strategy that
                // differs from this build's stops the host app's startup in its main process.
                throw RuntimeException("The acceleration strategy of the accelerated sdk used does not match the required strategy, The current strategy is '${sdkAccProcessStrategy}'. Please Check!")
            } else {
                if ("debug" == getSdkAccApiEnvironment() && !qyAccConfig.isSetCustomUrlAddress) {
                    QyUtils.instance.logLong("You may have forgotten to modify the interface environment that accelerates sdk. The current interface environment is 'debug'. Please check 'gradle.properties' config value 'Sdk_Api_Environment'!")
                }
                QyUtils.instance.logLong(
                    "=====init====SDK=Version:${getSdkVerCode()}======>Pkg:${application.packageName}" +
                            "===>Pid:${Process.myPid()}===>qyAccConfig:${qyAccConfig}" +
                            "===>isForceKillExistVpn:${isForceKillExistVpn}===>needAccStrategy:${needAccStrategy.value}" +
                            "===>curAccStrategy:${sdkAccProcessStrategy}"
                )
            }

            // Runs after accConfig is assigned because it writes the agent into accConfig and
            // builds the default from its fields.
            this.updateApiUserAgent(accConfig?.apiUserAgent)

            // Each branch gets a start offset of 0, a fresh bean, a reporter only when at least
            // one of the three submit flags is set, checkHttpErrorCodeHint as the HTTP error hook,
            // and a lambda through which the strategy hands its chosen node back to startAcc.
            this.processStrategy = when (sdkAccProcessStrategy) {
                QyAccStrategy.Mobile.value -> {
                    // The Mobile and Dolphin lambdas build a node from IP and UDPing port only and
                    // pass their arguments by position: isUdpFlag becomes isHotspot, dnsServer
                    // flowRoute, isDebug isForceLocalFlag, disName the game area channel, disIp
                    // the proxy config JSON and vpnLocation the zone flag.
                    MobileAccStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            AcctStatisticsReporter2()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, nodeIp, nodePort, acctMode, isDebug, disName, disIp, isUdpFlag, dnsServer, vpnLocation ->
                            val tNode = QyAcctNodeBean.Node(public_ip = nodeIp, udping_port = nodePort)
                            startAcc(qyAccGameInfo, tNode, acctMode, isUdpFlag, dnsServer, isDebug, disName, disIp, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.Dolphin.value -> {
                    DolphinAccStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            AcctStatisticsReporter()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, nodeIp, nodePort, acctMode, isDebug, disName, disIp, isUdpFlag, dnsServer, vpnLocation ->
                            val tNode = QyAcctNodeBean.Node(public_ip = nodeIp, udping_port = nodePort)
                            startAcc(qyAccGameInfo, tNode, acctMode, isUdpFlag, dnsServer, isDebug, disName, disIp, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.SixFast.value -> {
                    // The SixFast and LagoConsole lambdas pass node, mode, isUdpFlag as isHotspot
                    // and dnsServer as flowRoute, leaving the later startAcc parameters at their
                    // defaults.
                    SixFastAccStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            AccelReporter()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer ->
                            startAcc(qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer)
                        }
                    )
                }

                QyAccStrategy.SixFastTv.value -> {
                    // This lambda, like those for LagoMobile and Vmos, fixes isHotspot and
                    // isForceLocalFlag to false and passes countryFlag as the game area channel,
                    // disName as the proxy config JSON and vpnLocation as the zone flag.
                    QyAccSixFastTvStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            AccelerationReporter()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, nodeInfo, acctMode, countryFlag, disName, dnsServer, vpnLocation ->
                            startAcc(qyAccGameInfo, nodeInfo, acctMode, false, dnsServer, false, countryFlag, disName, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.LagoConsole.value -> {
                    LagoConsoleAccStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            AccReportUploader()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer ->
                            startAcc(qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer)
                        }
                    )
                }

                QyAccStrategy.LagoMobile.value -> {
                    LagoMobileAccStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            QyAccStatisticsReporter()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, nodeInfo, acctMode, countryFlag, disName, dnsServer, vpnLocation ->
                            startAcc(qyAccGameInfo, nodeInfo, acctMode, false, dnsServer, false, countryFlag, disName, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.Vmos.value -> {
                    VmosAccStrategy(
                        0L,
                        QyAccProcessStrategy.ConstantVariableBean(),
                        if (qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true) {
                            FastAttemptReporter()
                        } else {
                            null
                        },
                        ::checkHttpErrorCodeHint,
                        { qyAccGameInfo, nodeInfo, acctMode, countryFlag, disName, dnsServer, vpnLocation ->
                            startAcc(qyAccGameInfo, nodeInfo, acctMode, false, dnsServer, false, countryFlag, disName, vpnLocation)
                        }
                    )
                }

                else -> {
                    // Any strategy string not listed above fails init with this exception.
                    throw RuntimeException(application.getString(R.string.msg_acc_strategy_mismatch))
                }
            }


            this.processStrategy?.isAccRunning()
            this.processStrategy?.syncServerTime()
            // A permission-check listener left from earlier must not turn the first real start
            // into a consent check, so it is cleared here.
            this.checkVpnListener = null

            val pidCheckFlag = 1
            // Both lookups use flag 1; this code treats a negative result as no running VPN or
            // proxy process and anything else as a process id.
            val qyVpnExistPid = QyUtils.instance.saveVpnPid(application, pidCheckFlag)
            val qyProxyExistPid = QyUtils.instance.saveProxyPid(application, pidCheckFlag)
            QyUtils.instance.logLong("=====加速进程检查====qyVpnExistPid:${qyVpnExistPid}====qyProxyExistPid:${qyProxyExistPid}")
            // No service process is running. With force-kill set, process ids remembered from an
            // earlier run are read, their keys removed so the kill happens once, and those
            // processes killed.
            if (qyVpnExistPid < 0 && qyProxyExistPid < 0) {
                if (isForceKillExistVpn == true) {
                    val lastExistQyVpnPid = PrefsStore.getInt(application, "isLastExistQyVpnPid")
                    val lastExistQyProxyPid = PrefsStore.getInt(application, "isLastExistQyProxyPid")
                    QyUtils.instance.logLong("=====加速进程补充检查Kill====lastExistQyVpnPid:${lastExistQyVpnPid}====lastExistQyProxyPid:${lastExistQyProxyPid}")
                    PrefsStore.remove(application, "isLastExistQyVpnPid", "isLastExistQyProxyPid")
                    QyUtils.instance.killVpnProcesses(application, arrayListOf(lastExistQyVpnPid, lastExistQyProxyPid))
                }

            } else {
                if (isForceKillExistVpn == true) {
                    QyUtils.instance.logLong("=====加速进程强制Kill====执行杀掉服务")
                    // A surviving service is killed and init returns here, so the notification
                    // cleanup below does not run on this path.
                    stopAccWithKillPids(arrayListOf(qyVpnExistPid, qyProxyExistPid))
                    return
                } else {
                    // The presence of the onSysVpnCloseFlag key, whatever its value, marks a
                    // service the system already closed; a read failure counts as absent, which
                    // leads to rebinding.
                    val isSysApplicationCloseFlag: Boolean = try {
                        PrefsStore.getKeys(application).contains("onSysVpnCloseFlag")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    if (isSysApplicationCloseFlag) {
                        QyUtils.instance.logLong("=====加速进程已死====执行杀掉服务")
                        stopAccWithKillPids(arrayListOf(qyVpnExistPid, qyProxyExistPid))
                    } else {
                        QyUtils.instance.logLong("=====加速进程存在====执行重新绑定,qyVpnExistPid:${qyVpnExistPid};qyProxyExistPid:${qyProxyExistPid}")
                        // The found process ids are passed on so checkBindVpnService does not look
                        // them up again.
                        checkBindVpnService(qyVpnExistPid, qyProxyExistPid)
                    }
                }
            }

            // Notification ids stored by an earlier run are cancelled on every path that gets
            // here, including after a rebind; a failure is only logged.
            try {
                val lastQyVpnNotifyId = PrefsStore.getInt(application, "lastQyVpnNotifyId")
                val lastQyProxyNotifyId = PrefsStore.getInt(application, "lastQyProxyNotifyId")
                QyUtils.instance.logLong("=====加速通知检查====lastQyVpnNotifyId:${lastQyVpnNotifyId}====lastQyProxyNotifyId:${lastQyProxyNotifyId}")
                val notifyManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notifyManager?.run {
                    cancel(lastQyVpnNotifyId)
                    cancel(lastQyProxyNotifyId)
                }
            } catch (e: Exception) {
                QyUtils.instance.logLong("=====加速通知检查====err:${e.message}")
            }
        } else if (qyAccConfig.isDebug) {
            // Secondary processes return silently unless the config's debug flag is set.
            println("=======QyAccelerator==ApplicationContext is Null Or Not App main process execution to initialize the QySdk:QyAccelerator, interrupt initialization process!(processInfo:${Process.myPid()}/${processInfo})")
        }
    }







    fun injectDoApiEventAspectListener(httpCallbackEventListener: StatsListener) {
        // Both inject into static HttpManager fields, so the last call wins for every request made
        // afterwards.
        HttpManager.statsListener = httpCallbackEventListener
    }

    fun injectDoApiFailAspectListener(httpCallbackErrorListener: DownloadExecutor) {
        HttpManager.downloadExecutor = httpCallbackErrorListener
    }

    fun injectDoLogAspectListener(onQyLogEventListener: OnQyLogEventListener?) {
        QyUtils.getInstance().setLogListener(onQyLogEventListener)
    }

    /**
     * Returns null before init, false when nothing accelerates or under Vmos, and true only for an
     * exact match of all three values. Example: gameId 7 and package a.b with a blank zone flag
     * gives false even if 7 and a.b are what is accelerating.
     */
    fun isCurAccOkForGameInfo(gameId: Int?, gamePkgName: String?, gameZoneFlag: String?): Boolean? {
        QyUtils.getInstance().logLong("======isCurAccOkForGameInfo==Call==gameId:$gameId==gamePkgName:$gamePkgName==>gameZoneFlag:$gameZoneFlag")

        if (!checkApplicationContextIsInit()) {
            return null
        }

        if (!isCurAccSuccess) {
            QyUtils.getInstance().logLong("======isCurAccOkForGameInfo==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
            return false
        }

        if (sdkAccProcessStrategy == QyAccStrategy.Vmos.value) {
            return false
        }

        return !(gameId == null || gamePkgName.isNullOrBlank() || gameZoneFlag.isNullOrBlank()) && gameId == curAccOkGameId && gamePkgName == curAccOkGamePkgName && gameZoneFlag == curAccOkGameZoneFlag
    }

    val isCurAccStartIng: Boolean get() {
        return accStartIng
    }

    //判断当前是否有加速成功的
    val isCurAccSuccess: Boolean get() {
        // Success here means a VPN or proxy service process is found (lookup flag 2) and the
        // onSysVpnCloseFlag key is absent; the connection state and the stored success keys are
        // not consulted.
        if (!checkApplicationContextIsInit()) {
            return false
        }
        if (QyUtils.getInstance().saveVpnPid(application, 2) >= 0 || QyUtils.getInstance().saveProxyPid(application, 2) >= 0) {
            return !isSysVpnCloseFlag()
        }
        return false
    }

    private fun isSysVpnCloseFlag(): Boolean {
        application?.let {
            return try {
                PrefsStore.getKeys(it).contains("onSysVpnCloseFlag")
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        return false
    }

    /**
     * Any interface that is up, has addresses and whose name contains tun or ppp counts, whether
     * or not this SDK created it; an exception while listing interfaces gives false.
     */
    fun isVpnPortConnected(itemNameLog: Boolean?): Boolean {
        QyUtils.getInstance().logLong("==isVpnPortConnected==>exec")
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            if (en != null && en.hasMoreElements()) {
                val list = Collections.list(en)
                for (networkInterface in list) {
                    if (networkInterface != null) {
                        // Only check interfaces that are up and have addresses
                        if (networkInterface.isUp && networkInterface.interfaceAddresses.size != 0) {
                            if (networkInterface.name.isNullOrBlank()) {
                                continue
                            }
                            if (true == itemNameLog) {
                                QyUtils.getInstance().logLong("==isVpnPortConnected==>check:${networkInterface.name}")
                            }
                            if (networkInterface.name.contains("tun")) {
                                QyUtils.getInstance().logLong("==isVpnPortConnected==>true")
                                return true
                            }
                            if (networkInterface.name.contains("ppp")) {
                                QyUtils.getInstance().logLong("==isVpnPortConnected==>true")
                                return true
                            }
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        QyUtils.getInstance().logLong("==isVpnPortConnected==>false")
        return false
    }

    //加载多链路多跳节点ping值
    fun loadMultiLinkMultiHopNodePing(callTag: String, loadIntervalMills: Long?) {
        QyMultiLinkHop.loadMultiLinkHop(callTag, loadIntervalMills)
    }

    fun loadQyGameLibraryData(packageNameStr: String?, onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        processStrategy?.requestGameLibraryData(packageNameStr, onLoadQyGameLibraryDataCallBack)
    }

    fun loadQyNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        processStrategy?.requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack)
    }

    fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        processStrategy?.requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack)
    }

    fun notifyOnAccExtraInfoEvent(tag: String, eventFlag: QyExtra, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?): String? {
        // Calls without the strategy tag are ignored and return null.
        if ("QyAccProcessStrategyCallExtraTag" != tag) {
            return null
        }

        // For these two event kinds only the first occurrence per run is logged; the flags are
        // cleared on code 400. Listeners still receive every occurrence.
        if (QyExtra.AdditionalNodeUpload == eventFlag) {
            if (!additionalNodeUploadReported) {
                QyUtils.getInstance().logLong("==notifyOnAccExtraInfoEvent==>eventFlag:$eventFlag====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====extraInfo:$extraInfo")
            }
            additionalNodeUploadReported = true
        } else if (QyExtra.SessionInfoUpload == eventFlag) {
            if (!isAccStateFlagB) {
                QyUtils.getInstance().logLong("==notifyOnAccExtraInfoEvent==>eventFlag:$eventFlag====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====extraInfo:$extraInfo")
            }
            isAccStateFlagB = true
        } else {
            QyUtils.getInstance().logLong("==notifyOnAccExtraInfoEvent==>eventFlag:$eventFlag====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====extraInfo:$extraInfo")
        }

        // Non-blank listener replies are joined with commas and the last comma dropped. Example:
        // replies ok, blank and done give ok,done; with no replies the result is an empty string
        // rather than null.
        var content: String? = ""
        accelerateListeners.forEach {
            it?.onAccExtraInfoEvent(eventFlag, extraInfo, curGamePkgName, curGameZoneFlag)?.let { msg ->
                if (msg.isNotBlank()) {
                    content += "$msg,"
                }
            }
        }

        if (content != null && content!!.endsWith(",")) {
            content = (content as String).substring(0, content!!.length - 1)
        }

        return content
    }









    /**
     * Created by startAccNodePingTask and cancelled by stopAccNodePingTask; JvmField exposes it to
     * Java as a plain field.
     */
    @JvmField
    var speedPingTimer: Timer? = null // 测速定时器




    /**
     * 设置语言
     * @param languageCode String?
     * @param languageCodeKey String?
     */
    fun setLanguageCode(languageCode: String?, languageCodeKey: String?) {
        this.languageCode = languageCode
        this.languageCodeKey = languageCodeKey
    }

    /**
     * 设置统计上报的接口步骤码
     * @param apiCode Int
     * @return Unit? 无加速策略或统计对象时返回 null
     */
    fun setQyAcctStatisticsApiStepCode(apiCode: Int): Unit? {
        // Returns null when there is no strategy or reporter.
        return getQyStrategyInfo()?.reportStatistics?.setApiCode(apiCode)
    }

    /**
     * 设置用户 token，保存后通知加速策略
     * @param qyUserToken String?
     * @param finishCallback 完成回调
     * @return Boolean 是否设置成功
     */
    fun setQyUserToken(qyUserToken: String?, finishCallback: ((Boolean, String?) -> Unit)?): Boolean {
        QyUtils.getInstance().logLong("======setQyUserToken====prepare===set")
        // The strategy's token state is reset before the init and blank checks, so it is reset
        // even when this returns false.
        processStrategy?.resetUserTokenState()
        if (!checkApplicationContextIsInit()) {
            return false
        }
        // A blank token is neither stored nor passed on, and the stored token stays as it was.
        if (qyUserToken.isNullOrBlank()) {
            QyUtils.getInstance().logLong(application?.getString(R.string.log_game_set_token_null))
            return false
        }
        PrefsStore.putString(application, "QyUserToken", qyUserToken)
        QyUtils.getInstance().logLong("======setQyUserToken====set===ok")
        // finishCallback reaches the strategy only here, so a rejected token never invokes it.
        processStrategy?.updateExecQyUserToken(true, finishCallback)
        return true
    }

    /**
     * 系统VPN关闭后的处理：结束相关进程，清除关闭标记，上报统计并重置加速状态
     * @param directlyKillPidAry ArrayList<Int>? 需要直接结束的进程id
     */
    fun onSysVpnClosed(directlyKillPidAry: ArrayList<Int>?) {
        // Used when the system revoked the VPN: the processes are killed, the close flag removed,
        // a VpnSystemRevoke stop reported, and progress 0 re-sent so listeners see AccNormal with
        // code 104 and FlagForWaitAcc as its message. A pending game switch suppresses that
        // progress 0.
        QyUtils.getInstance().killAccProcesses(application, directlyKillPidAry)
        PrefsStore.remove(application, "onSysVpnCloseFlag")
        processStrategy?.reportStatistics?.reportAccStop(application, QyAccReportStatistics.StopAccForCase.VpnSystemRevoke, null)
        accStatusCode = 104
        normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        refreshAccStatus(statusCode = 0)
    }


    /*=================================================================*/
    /*================加速定时器监听============================*/
    /*===============================================================*/


    /**
     * 通知加速定时器任务开始或停止
     * @param isStart Boolean
     */
    fun notifyTimingTaskStartOrStop(isStart: Boolean) {
        // Every registered timing listener hears start and stop, including the stop and start pair
        // that startAccTimingTask emits on each call.
        for (callback in timingTaskCallbacks ?: return) {
            callback?.qyAccTimingTaskOnceStartOrStop(isStart)
        }
    }


    ///--------------------------定时器--轮询加速时长相关操作--------------------

    /**
     * 启动定时任务，每秒回调一次加速时长
     * @return Boolean 是否运行成功（定时器是否开启成功），均为异步
     */
    @SuppressLint("CheckResult")
    fun startAccTimingTask(): Boolean {
        try {
            // Any earlier timer is stopped first, which posts a final 0 tick if one was running
            // and always notifies a stop before the new start.
            stopAccTimingTask()
            // 定时器开启
            notifyTimingTaskStartOrStop(true)
            if (!checkApplicationContextIsInit()) {
                // After the initial stop and start, a failure reports -1 as one tick, formatted
                // 00:00:00, and stops again, so listeners end on a stop.
                notifyTimingOnceResult(-1)
                QyUtils.getInstance().logLong("======startAccTimingTask==Err==>" +
                        "The SDK is not initialized, please call init in Application to initialize the SDK")
                // 返回-1
                stopAccTimingTask()
                return false
            }
            // 未加速，返回-1
            if (!isCurAccSuccess) {
                notifyTimingOnceResult(-1)
                val errLog = application?.getString(R.string.log_game_not_acc_ok)
                QyUtils.getInstance().logLong("======startAccTimingTask==Err==>$errLog")
                // 返回-1
                stopAccTimingTask()
                return false
            }
            // 使用主线程的looper
            timingHandler = object : Handler(application!!.getMainLooper()) {

                // Every message, whatever its what value, triggers one tick with the current
                // count.
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    notifyTimingOnceResult(timingElapsed)
                }
            }
            // The task runs at once and then every 1000 ms on the Timer's own thread, incrementing
            // the count before posting, so the first tick reports 1 second. The count starts at 0
            // on each call, not at the acceleration start time.
            timingTimer = Timer()
            timingTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    timingElapsed++
                    timingHandler?.sendEmptyMessage(888)
                }
            }, 0, 1000)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    /*=================================================================*/
    /*================加速测速监听============================*/
    /*===============================================================*/



    /**
     * 通知测速定时器任务开始或停止
     * @param isStart Boolean
     */
    fun notifySpeedPingTaskStartOrStop(isStart: Boolean) {
        for (callback in speedPingCallbacks ?: return) {
            callback?.qyAccSpeedPingTaskOnceStartOrStop(isStart)
        }
    }

    /**
     * 开启加速节点ping测速定时任务
     * @param speedPingType QyAccSpeedTest.SpeedPingType 测速类型
     * @param pingCount Int? 每次测速次数，默认 4
     * @param timerSecond Int? 定时任务轮询时长，5~10秒，默认 5秒，单位：s
     * @param pingTags List<String>? 测速标签
     * @return Boolean 是否运行成功（定时器是否开启成功），均为异步
     */
    @SuppressLint("CheckResult")
    fun startAccNodePingTask(speedPingType: QyAccSpeedTest.SpeedPingType, pingCount: Int?, timerSecond: Int?, pingTags: List<String>?): Boolean {
        // As with the timing task, any earlier ping timer is stopped first, and each failure sends
        // one result with -1 values before stopping again.
        try {
            stopAccNodePingTask()
            notifySpeedPingTaskStartOrStop(true)
            if (!checkApplicationContextIsInit()) {
                notifySpeedPingTask(false, "The SDK is not initialized, please call init in Application to initialize the SDK", -1L, -1.0f, -1L, -1.0f, -1.0f, -1)
                QyUtils.getInstance().logLong("======startAccNodePingTask==Err==>" +
                        "The SDK is not initialized, please call init in Application to initialize the SDK")
                // 返回-1
                stopAccNodePingTask()
                return false
            }
            // 未加速，返回-1
            if (!isCurAccSuccess) {
                notifySpeedPingTask(false, application?.getString(R.string.log_game_not_acc_ok), -1L, -1.0f, -1L, -1.0f, -1.0f, -1)
                val errLog = application?.getString(R.string.log_game_not_acc_ok)
                QyUtils.getInstance().logLong("======startAccNodePingTask==Err==>$errLog")
                // 返回-1
                stopAccNodePingTask()
                return false
            }
            // 默认每5秒更新回调一次
            val timerSec: Long
            // A null interval means 5 seconds; outside 5 to 10 the value is logged and replaced by
            // 5. Example: 7 stays 7, while 3 and 12 both become 5.
            if (timerSecond != null) timerSec = timerSecond.toLong() else timerSec = 5
            val loopTxt: Long
            // 间隔限定在5~10秒，超出范围则使用默认5秒
            if (timerSec >= 5 && timerSec <= 10) {
                loopTxt = timerSec
            } else {
                loopTxt = 5
                QyUtils.getInstance().logLong(application?.getString(R.string.log_game_ping_second))
            }
            speedPingTimer = Timer()
            // Runs first after 1 second, then every interval. Each run re-reads curAccOkIpStr and
            // getCurPingPort, which return null once acceleration is no longer detected, and pings
            // 4 times when pingCount is null.
            speedPingTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    //ping 动态更新 回调
                    QyAccSpeedTest.getInstance().startPingTest(application, "pingAccIp", speedPingType, curAccOkIpStr, getCurPingPort(), pingCount
                            ?: 4, pingTags, true, SpeedTestCallback(this@QyAccelerator))
                }
            }, 1000, loopTxt * 1000)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * 测速回调，用于处理测速结果
     * @property qyAccelerator QyAccelerator
     */
    class SpeedTestCallback(private val qyAccelerator: QyAccelerator) : QyAccSpeedTest.OnQySpeedTestFromPingCallback {

        override fun qySpeedTestResult(isOk: Boolean, errMsg: String, accIp: String, sourcePort: Int, pingCount: Int, speedTestResult: QyAccSpeedTest.SpeedTestResult?) {
            // 延迟 ms
            var pingDelay=speedTestResult?.okAvg ?: QyStaticValues.DEFAULT_VALUE
            // 丢包率，由0-100换算为0-1
            var lostRate=speedTestResult?.packLossRate ?: QyStaticValues.DEFAULT_VALUE_FLOAT
            // Loss arrives as a percentage and is scaled to a fraction before the promotion value
            // is computed.
            lostRate=lostRate.div(100)
            val promotion=QyPromotionUtils.switchSpeedPingPromotion(pingDelay, lostRate)

            // The average delay fills both delayCount and delayAvg, and the lost count is rebuilt
            // from the fraction. Example: 4 pings at 25 percent loss give 0.25 and
            // Math.round(1.0), that is 1 lost packet.
            qyAccelerator.notifySpeedPingTask(isOk, errMsg, pingCount.toLong(), pingDelay, Math.round(pingCount * lostRate).toLong(), pingDelay, lostRate, promotion)
        }
    }

    fun startQyGameAccelerate(gameInfo: QyAcctGameInfo?) {
        // The start time is taken before any check, so the duration logged at code 400 includes
        // the strategy's pre-steps.
        accStartTime = System.currentTimeMillis()
        QyUtils.instance.logLong("=====startQyGameAccelerate====>$processStrategy====${JsonHelper.toJson(gameInfo)}")
        // Without a strategy the request fails as code 100 before anything is stored.
        if (null == processStrategy) {
            notifyOnAccEventCallBack(
                100,
                application?.getString(R.string.msg_acc_strategy_empty),
                gameInfo?.accGamePkgName,
                gameInfo?.accGameZoneFlag
            )
            return
        }
        // The strategy state is reset and the request stored before the init, appId, token and
        // game checks, so a rejected request still becomes curNewQyAccGameInfo and shifts the
        // previous one into lastQyAccGameInfo.
        processStrategy?.resetState()
        // Keep the previous game info and store the new one
        QyUtils.instance.apply {
            PrefsStore.putString(
                application,
                "lastQyAccGameInfo",
                PrefsStore.getString(application, "curNewQyAccGameInfo")
            )
            PrefsStore.putString(
                application,
                "curNewQyAccGameInfo",
                serializeObject(gameInfo)
            )
        }
        // Progress 5 reaches listeners and sets AccStarting before the guards, so a failing guard
        // is seen as AccStarting followed by AccFailure and AccErrStopping.
        notifyOnAccCurrentProgress(
            5,
            gameInfo?.accGamePkgName,
            gameInfo?.accGameZoneFlag
        )
        if (!checkApplicationContextIsInit()) {
            notifyOnAccEventCallBack(
                100,
                "The SDK is not initialized, please call init in Application to initialize the SDK",
                gameInfo?.accGamePkgName,
                gameInfo?.accGameZoneFlag
            )
            return
        }
        if (qyAccConfig?.appId.isNullOrBlank()) {
            notifyOnAccEventCallBack(
                101,
                application?.getString(R.string.msg_game_acc_app_null),
                gameInfo?.accGamePkgName,
                gameInfo?.accGameZoneFlag
            )
            return
        }
        if (qyUserToken.isNullOrBlank()) {
            notifyOnAccEventCallBack(
                102,
                application?.getString(R.string.msg_user_token_empty),
                gameInfo?.accGamePkgName,
                gameInfo?.accGameZoneFlag
            )
            return
        }
        // The zone flag is only checked for null here, so an empty flag passes;
        // isCurAccOkForGameInfo later treats a blank flag as no match.
        if (gameInfo == null || gameInfo.accGamePkgName.isNullOrBlank() || gameInfo.accGameZoneFlag == null) {
            notifyOnAccEventCallBack(
                103,
                application?.getString(R.string.msg_game_data_empty),
                gameInfo?.accGamePkgName,
                gameInfo?.accGameZoneFlag
            )
            return
        }
        // A game switch is still pending
        if (null != pendingGameInfo) {
            // A switch is still waiting for its game, so the request is answered with progress 20
            // for the focus game and code 152 for the requested one, and nothing starts.
            notifyOnAccCurrentProgress(
                20,
                qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag
            )
            notifyOnAccEventCallBack(
                152,
                application?.getString(R.string.msg_game_wait_switching),
                gameInfo.accGamePkgName,
                gameInfo.accGameZoneFlag
            )
            return
        }
        //for notify param
        if (null == gameInfo.notifyGameSmallLogo || (null != gameInfo.notifyGameSmallLogo && (gameInfo.notifyGameSmallLogo!! < 0))) gameInfo.notifyGameSmallLogo = qyAccConfig?.notifyGlobalSmallLogo
        if (null == gameInfo.notifyGameLargeLogo || (null != gameInfo.notifyGameLargeLogo && (gameInfo.notifyGameLargeLogo!! < 0))) gameInfo.notifyGameLargeLogo = qyAccConfig?.notifyGlobalLargeLogo

        // The strategy runs its own pre-steps and calls back with the server's game record, which
        // startAccForGameInfo uses to choose between starting, switching or answering that the
        // game already runs.
        processStrategy?.startGameAccelerateWithPreStep(gameInfo) { game ->
            startAccForGameInfo(gameInfo, game)
        }
    }


    fun stopAccNodePingTask(){
        QyUtils.instance.logLong("======stopAccNodePingTask====>exec")
        try {
            // Timer failures are swallowed; the speed-test instance is stopped and listeners told
            // regardless, and this runs at the start of every startAccNodePingTask.
            speedPingTimer?.cancel()
            speedPingTimer?.purge()
            speedPingTimer = null
        } catch (e: Exception) {

        }
        QyAccSpeedTest.instance.stop()
        notifySpeedPingTaskStartOrStop(false)
    }

    fun stopAccTimingTask(){
        QyUtils.instance.logLong("======stopAccTimingTask====>exec")
        try {
            timingTimer?.cancel()
            timingTimer?.purge()
            timingTimer = null
            timingElapsed=0
            // After the count is reset, one last message posts a 0 tick formatted 00:00:00; the
            // queued message keeps its handler until delivered even though the field is cleared
            // next.
            timingHandler?.sendEmptyMessage(888)
            timingHandler = null
        } catch (e: Exception) {

        }
        notifyTimingTaskStartOrStop(false)
    }

    fun stopQyGameAccelerate(
        appLayerCallStopMsg: String? = null
    ): Boolean {
        // The strategy's state is reset even when nothing is stopped.
        processStrategy?.resetState()
        if (!checkApplicationContextIsInit()) {
            QyUtils.instance.logLong("======stopQyGameAccelerate==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
            return false
        }
        // Only a finished, successful start is stopped; during a start this returns false. A blank
        // message stops with UserNormalStop and the localized user-stop text, otherwise with
        // AppLayerCallStop and the caller's text.
        if (!isCurAccStartIng && isCurAccSuccess) {
            val safc = if (appLayerCallStopMsg.isNullOrBlank()) {
                QyAccReportStatistics.StopAccForCase.UserNormalStop
            } else {
                QyAccReportStatistics.StopAccForCase.AppLayerCallStop
            }
            val stopMsg =
                if (appLayerCallStopMsg.isNullOrBlank()) application?.getString(R.string.msg_acc_stop_user) else appLayerCallStopMsg
            this.stopAcc(safc, stopMsg)
            return true
        }
        QyUtils.instance.logLong("======stopQyGameAccelerate==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
        return false
    }


    fun unbindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        if (null != onQyAccRelatedListener) {
            accelerateListeners?.remove(onQyAccRelatedListener)
        }
    }


    fun unbindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        if (null != onQyAccTimingTaskCallBack) {
            timingTaskCallbacks?.remove(onQyAccTimingTaskCallBack)
        }
    }



    fun unbindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        if (null != onQyAccSpeedPingTaskCallBack) {
            speedPingCallbacks?.remove(onQyAccSpeedPingTaskCallBack)
        }
    }




    fun updateApiUserAgent(apiUserAgent: String?) {
        var userAgent = apiUserAgent
        // The config keeps the value as passed, even when it is blank, while HttpManager receives
        // the built default.
        accConfig?.apiUserAgent = apiUserAgent
        // The default joins model, OS type, release, SDK channel, the literal qyAcceleratorSdk,
        // app version and device tag with slashes; HttpManager receives the result in
        // sessionToken.
        if (userAgent.isNullOrBlank()) {
            // Build a default user agent from device and SDK info
            userAgent = "${Build.MODEL}/${accConfig?.appOsType}/${Build.VERSION.RELEASE}/" +
                    "${accConfig?.sdkChannelName}/qyAcceleratorSdk/${accConfig?.appVersion}/" +
                    "${QyUtils.instance.getDeviceTag(application)}"
        }
        HttpManager.sessionToken = userAgent
    }

    fun updateSessionUploadSize(sessionUploadSize: Int?) {
        if (sessionUploadSize != null) {
            // A null size or a missing config changes nothing. Examples: -5 becomes 0, 500 becomes
            // 1000, 1500 stays, 3000 becomes 2000. startVpn passes the stored value to the service
            // in retryCount.
            var size: Int = sessionUploadSize
            val config = qyAccConfig
            if (config != null) {
                // 0 or less disables it, otherwise clamp to 1000..2000
                if (size <= 0) {
                    size = 0
                } else if (size < 1000) {
                    size = 1000
                } else if (size > 2000) {
                    size = 2000
                }
                config.sessionUploadSize = size
            }
        }
    }

    fun updateSetHttpBackupDomainAry(
        baseUrlBackUpAry: ArrayList<String>?,
        lineUrlBackUpAry: ArrayList<String>?,
        reportUrlBackUpAry: ArrayList<String>?,
        timeUrlBackUpAry: ArrayList<String>?
    ) {
        QyUtils.instance.logLong("==updateSetHttpBackupDomainAry==>baseUrlBackUpAry:$baseUrlBackUpAry====lineUrlBackUpAry:$lineUrlBackUpAry====reportUrlBackUpAry:$reportUrlBackUpAry====timeUrlBackUpAry:$timeUrlBackUpAry")
        BackupDomainManager.apply {
            // A null list is passed on as an empty list rather than skipped.
            updateBaseUrlBackUpAry(baseUrlBackUpAry ?: ArrayList())
            updateLineUrlBackUpAry(lineUrlBackUpAry ?: ArrayList())
            updateReportUrlBackUpAry(reportUrlBackUpAry ?: ArrayList())
            updateTimeUrlBackUpAry(timeUrlBackUpAry ?: ArrayList())
        }
    }

    fun uploadPrintLog(callBack: (String) -> Unit) {
        QyUtils.instance.uploadPrintLog(callBack)
    }

    fun vpnPause() {
        try {
            // Both pause and resume do nothing while no service is bound; exceptions from the
            // binder are only printed.
            vpnService?.pause2()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun vpnResume() {
        // Resume is sent 500 ms later and uses vpnService as it is at that moment, so a service
        // unbound and cleared in between is skipped.
        QyUtils.instance.runDelayed(500L) {
            try {
                vpnService?.resume2()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }




    //切换加速时等待开始加速的游戏信息
    @JvmField
    var pendingGameInfo: QyAcctGameInfo? = null












    /**
     * 检查接口错误码（401、403）并通知回调，已处理时返回true
     */
    fun checkHttpErrorCodeHint(httpErrorException: HttpErrorException?): Boolean {
        QyUtils.getInstance().logLong("=====checkHttpErrorCodeHint====httpErrorException====>$httpErrorException")
        // Returns true for 401 and 403 so the strategy can treat the error as handled; both event
        // codes then fall into the 200 to 289 failure path. Any other code, or a null exception,
        // returns false without notifying.
        return when (httpErrorException?.errorCode) {
            401 -> {
                // Only the 401 branch clears the cached user info.
                qyStrategyBean?.qyUserInfoBean = null
                notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyExtra.Http401, httpErrorException,
                    qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
                val msg = application?.getString(R.string.msg_user_session_401)
                notifyOnAccEventCallBack(
                    201, msg, qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
                true
            }

            403 -> {
                notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyExtra.Http403, httpErrorException,
                    qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
                val msg = application?.getString(R.string.msg_user_token_expire)
                notifyOnAccEventCallBack(
                    200, msg, qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
                true
            }

            else -> false
        }
    }

    /**
     * 开始对指定游戏区服进行加速
     */
    fun startAccForGameInfo(qyAccGameInfo: QyAcctGameInfo, gameAccInfo: QyGameInfoBean.Game?) {
        // A record without a zone ends with code 210.
        if (gameAccInfo?.zone != null) {
            //设置SDK使用的游戏及区服信息
            qyAccGameInfo.setSdkUseGameAccInfoAndZone(
                "QY_SDK_SET",
                gameAccInfo,
                gameAccInfo.zone,
            )
            // A blank package name in the server record is filled with the requested package
            // before anything is stored.
            qyAccGameInfo.sdkUseGameAccInfo?.let { sdkUseGameAccInfo ->
                if (sdkUseGameAccInfo.package_name.isNullOrBlank()) {
                    sdkUseGameAccInfo.package_name = qyAccGameInfo.accGamePkgName
                }
            }
            //记录加速游戏相关信息
            PrefsStore.putInt(application, QyAccLastGameId, qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1)
            // Missing ids are stored as -1; these keys are written even when the request then ends
            // in 150, 151, 160 or a switch.
            PrefsStore.putInt(application, QyAccLastZoneId, qyAccGameInfo.sdkUseGameAccZone?.id ?: -1)
            PrefsStore.putString(application, QyAccLastGamePkgName, qyAccGameInfo.accGamePkgName)
            PrefsStore.putString(application, QyAccLastGameName, qyAccGameInfo.sdkUseGameAccInfo?.cn_name)
            PrefsStore.putString(application, QyAccLastZoneName, qyAccGameInfo.sdkUseGameAccZone?.cn_name)
            //处理加速流程
            if (isCurAccStartIng) {//当前加速功能正在启用中（只是提示用户正在加速）
                // A start is already running: progress 60 once the service has reported
                // LEVEL_VPN_START, 30 before that, and no second start is made.
                notifyOnAccCurrentProgress(
                    if (accStarted) 60 else 30, qyAccGameInfo.accGamePkgName,
                    qyAccGameInfo.accGameZoneFlag
                )
                // Compares with the focus game that startGameAcc set for the running start.
                val isLast = qyStrategyBean?.curFocusAccGamePkgName == qyAccGameInfo.accGamePkgName
                        && qyStrategyBean?.curFocusAccGameZoneFlag == qyAccGameInfo.accGameZoneFlag
                val tipsId = if (isLast) {
                    R.string.msg_game_now_starting
                } else {
                    R.string.msg_game_wait_starting
                }
                val msg = application?.getString(tipsId)
                notifyOnAccEventCallBack(
                    if (isLast) {
                        151
                    } else {
                        150
                    },
                    msg, qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                )
            } else if (isCurAccSuccess) {//当前正在加速某个游戏
                //对比当前加速的游戏是否为同一游戏
                val isOk = isCurAccOkForGameInfo(
                    qyAccGameInfo.sdkUseGameAccInfo?.id,
                    qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                )
                // Same game as the one accelerating: listeners get progress 100, which re-runs the
                // delayed AccSuccess check without effect unless status is still AccStarting, and
                // code 160.
                if (isOk == true) { //是相同游戏，不需要处理
                    notifyOnAccCurrentProgress(
                        100, curAccOkGamePkgName, curAccOkGameZoneFlag
                    )
                    val msg = application?.getString(R.string.msg_game_now_acc_ok)
                    notifyOnAccEventCallBack(
                        160, msg,
                        curAccOkGamePkgName,
                        curAccOkGameZoneFlag
                    )
                } else { //不是相同游戏，需要切换加速
                    // Switching: the cause is set before 380 so reportAccStop records
                    // UserSwitchGame, and pendingGameInfo is set before the starting flag so the
                    // progress 0 produced by the old game's shutdown is ignored.
                    stopAccForCase = QyAccReportStatistics.StopAccForCase.UserSwitchGame
                    pendingGameInfo = qyAccGameInfo
                    // The starting flag keeps isCurAccStartIng true while the switch runs, so
                    // stopQyGameAccelerate refuses and new requests for this game get 150 or 151.
                    setAccStarting(isStarting = true, isStopBefore = true, progressVal = 15)
                    val msg = application?.getString(R.string.msg_acc_stop_switch)
                    notifyOnAccEventCallBack(
                        380, msg, curAccOkGamePkgName, curAccOkGameZoneFlag
                    )
                    QyUtils.getInstance().logLong("==startQyGameAcceleratePreStep====check==>getSdkAccProcessStrategy:${sdkAccProcessStrategy}")
                    // For strategies other than SixFastTv the pending game is started 2800 ms
                    // later with progress 25, unless pendingGameInfo was cleared first. With
                    // SixFastTv nothing is scheduled here and pendingGameInfo stays set until
                    // startGameAcc is called.
                    if (sdkAccProcessStrategy != QyAccStrategy.SixFastTv.value) {
                        QyUtils.getInstance().logLong("==startQyGameAcceleratePreStep======>waiting switch acc game")
                        //延迟后继续加速切换的游戏
                        QyUtils.getInstance().logDelay(2800L) {
                            QyUtils.getInstance().logLong("==startQyGameAcceleratePreStep======>continue switch acc game==>${pendingGameInfo != null}")
                            pendingGameInfo?.let {
                                startGameAcc(qyAccGameInfo = it, progressVal = 25)
                            }
                        }
                    }
                }
            } else {
                // Nothing runs or accelerates, so the start begins directly with progress 10.
                startGameAcc(qyAccGameInfo)
            }
        } else {
            val msg = application?.getString(R.string.msg_game_info_empty)
            notifyOnAccEventCallBack(
                210,
                msg, qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
        }
    }

    /**
     * 正常开始加速
     */
    fun startGameAcc(qyAccGameInfo: QyAcctGameInfo, progressVal: Int? = 10) {
        // Clearing the pending game first lets progress 0 through again.
        pendingGameInfo = null
        //每次开始加速时需要重置上一次数据
        processStrategy?.reportStatistics?.initStatistics(application)
        //重置上次加速模式记录
        PrefsStore.remove(application, QyAccLastAccMode, QyAccLastAccIpStr)
        //记录此次加速的开始时间
        PrefsStore.putLong(application, "QyAccStartTimestamp", curSyncDateTimeMill())
        // Status code and flag return to waiting, so a later progress 0 reports AccNormal with 104
        // and FlagForWaitAcc.
        accStatusCode = 104
        normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        accNode = null
        accStarted = false
        // The focus game set here is what later progress, events and the isLast check in
        // startAccForGameInfo are attributed to.
        qyStrategyBean?.curFocusAccGamePkgName = qyAccGameInfo.accGamePkgName
        qyStrategyBean?.curFocusAccGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        accGameInfo = qyAccGameInfo
        //记录当前加速信息
        notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyExtra.AccNode, accNode,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag
        )
        // The first call only clears the starting flag. The second sets it and, through
        // onAccResult with a callback, reports progressVal, then reports it again itself; each
        // report sends AccStarting.
        setAccStarting(progressVal = progressVal)
        setAccStarting(isStarting = true, isStopBefore = true, progressVal = progressVal)
        // Statistics for the new run begin a new group, then game and zone are reported if attempt
        // or quality submission is enabled, using cn_name or else en_name for the zone.
        processStrategy?.reportStatistics?.setRecreateOnceGroupId(true)
        if (qyAccConfig?.isSubmitAttempt == true) {
            processStrategy?.reportStatistics?.reportGameZoneSelected(
                application,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name
                    ?: qyAccGameInfo.sdkUseGameAccZone?.en_name,
            )
        }
        if (qyAccConfig?.isSubmitQuality == true) {
            processStrategy?.reportStatistics?.reportGameZone(
                application,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name
                    ?: qyAccGameInfo.sdkUseGameAccZone?.en_name,
            )
        }
        // The strategy picks a node and calls back into startAcc through the lambda given at init.
        processStrategy?.startGameAccelerate(qyAccGameInfo)
    }






    /**
     * 注意：“selectZoneFlag” 只在此处传给 startVpn，其它地方使用 qyAccGameInfo 的分区标志
     */
    fun startAcc(
        qyAccGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node?,
        accMode: QyAccModel,
        isHotspot: Boolean,
        flowRoute: DomainSplitFlowConfig.NsServer?,
        isForceLocalFlag: Boolean? = false,
        qyGameAreaChannel: String? = null,
        qyProxyGameConfigJson: String? = null,
        selectZoneFlag: String? = null,
    ) {
        // The mode name goes to statistics before the mode is validated, so a rejected mode is
        // still recorded.
        processStrategy?.reportStatistics?.setModeName(accMode.serviceFlag)
        when (accMode) {
            QyAccModel.QyVpn -> {
                try {
                    // Loading the service class by name is the test for QyVpn; a missing class
                    // ends the start with 281.
                    Class.forName("com.renvatec.qyvpn.core.QyVpnService")
                } catch (e: Exception) {
                    notifyOnAccEventCallBack(
                        281,
                        accMode.name + application?.getString(R.string.msg_acc_mode_unrealized),
                        qyAccGameInfo.accGamePkgName,
                        qyAccGameInfo.accGameZoneFlag
                    )
                    return
                }
            }

            QyAccModel.QyProxy -> {
                try {
                    // Reading the native state is the test for QyProxy; any exception ends the
                    // start with 281.
                    QyProxyService.sNativeState
                } catch (e: Exception) {
                    notifyOnAccEventCallBack(
                        281,
                        accMode.name + application?.getString(R.string.msg_acc_mode_unrealized),
                        qyAccGameInfo.accGamePkgName,
                        qyAccGameInfo.accGameZoneFlag
                    )
                    return
                }
            }

            else -> {
                notifyOnAccEventCallBack(
                    280,
                    accMode.name + application?.getString(R.string.msg_acc_mode_unsupport),
                    qyAccGameInfo.accGamePkgName,
                    qyAccGameInfo.accGameZoneFlag
                )
                return
            }
        }

        notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyExtra.AccMode,
            accMode,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )

        // The chosen node and its IP and mode are stored before startVpn runs; saveAccOkInfo later
        // copies this mode into QyAccOkModeName.
        accNode = selectNode
        PrefsStore.putString(application, "QyAccLastAccIpStr", selectNode?.public_ip)
        PrefsStore.putString(application, "QyAccLastAccMode", accMode.serviceFlag)

        notifyOnAccCurrentProgress(
            45,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )
        notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyExtra.AccNode,
            accNode,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )

        // Missing ids become -1 and missing names empty strings, so startVpn always gets non-null
        // values.
        val qyAccConfigGameId = qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1

        val qyAccConfigGameName = qyAccGameInfo.sdkUseGameAccInfo?.cn_name ?: ""

        val qyAccConfigZoneId = qyAccGameInfo.sdkUseGameAccZone?.id ?: -1
        val qyAccConfigZoneName = qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: ""

        // The requested zone flag, not the server's zone record, becomes zoneFlag.
        val qyAccConfigZoneFlag = qyAccGameInfo.accGameZoneFlag ?: ""
        val qyAccConfigIpStr = accNode?.public_ip ?: ""
        // The acceleration port comes from the config's accDefaultPort, not from the node; the
        // node supplies only its IP and UDPing port.
        val qyAccConfigPort = qyAccConfig?.accDefaultPort ?: -1
        // Name and password come from the strategy's user info and are empty when it has not been
        // loaded.
        val qyAccConfigUserName = qyStrategyBean?.qyUserInfoBean?.member_name ?: ""
        val qyAccConfigUserPwd = qyStrategyBean?.qyUserInfoBean?.member_pwd ?: ""

        val qyAccConfigGamePkgName = qyAccGameInfo.sdkUseGameAccInfo?.package_name
        val qyAccConfigGamePkgNameList =
            qyAccGameInfo.sdkUseGameAccInfo?.loginAndOtherPackageNameList ?: arrayListOf()
        // These three lists are passed empty by position: the IP list becomes startVpn's
        // blackList, the DNS list its whiteList, and the toast list its dns parameter.
        val exclusiveIpSegmentList = arrayListOf<LogEntry>()

        val exclusiveDnsSegmentList = arrayListOf<LogEntry>()
        val qyGlobalToastInterceptList = arrayListOf<String>()
        // A non-empty game-specific notification title or click parameter wins; otherwise the
        // global value from the config is used.
        val qyAccConfigGameNameByGameApi =
            if (!qyAccGameInfo.notifyGameTxtTitle.isNullOrEmpty()) qyAccGameInfo.notifyGameTxtTitle else qyAccConfig?.notifyGlobalTxtTitle

        val qyAccConfigGameLogo = qyAccGameInfo.notifyGameSmallLogo
        val qyAccConfigLargeLogo = qyAccGameInfo.notifyGameLargeLogo
        // This UDPing port becomes startVpn's networkReachablePort, the value later stored as
        // QyPingPort.
        val qyAccConfigUdPingPort = accNode?.udping_port ?: -1
        // Without dual-channel data the feature is off and the JSON null, which startVpn also
        // turns into off.
        val qyAccConfigAutoDualChannel = qyAccGameInfo.dualChannel?.isAutoDualChannel ?: false
        val qyAccConfigAutoDualChannelConfigJson =
            qyAccGameInfo.dualChannel?.dualChannelConfigJson
        val qyAccConfigNotifyClickParam =
            if (!qyAccGameInfo.notifyClickParam.isNullOrEmpty()) qyAccGameInfo.notifyClickParam else qyAccConfig?.notifyGlobalClickParam
        // 开始加速
        startVpn(
            qyAccConfigGameId,
            qyAccConfigGameName,
            qyAccConfigZoneId,
            qyAccConfigZoneName,
            qyAccConfigZoneFlag,
            qyAccConfigIpStr,
            qyAccConfigPort,
            qyAccConfigUserName,
            qyAccConfigUserPwd,
            accMode,
            qyAccConfigGamePkgName,
            qyAccConfigGamePkgNameList,
            isForceLocalFlag!!,
            exclusiveIpSegmentList,
            exclusiveDnsSegmentList,
            qyGlobalToastInterceptList,
            qyAccConfigGameNameByGameApi,
            qyAccConfigGameLogo,
            qyAccConfigLargeLogo,
            isHotspot,
            flowRoute,
            qyGameAreaChannel,
            qyProxyGameConfigJson,
            qyAccConfigUdPingPort,
            qyAccConfigAutoDualChannel,
            qyAccConfigAutoDualChannelConfigJson,
            qyAccConfigNotifyClickParam,
            selectZoneFlag,
        )

    }

    fun stopAcc(stopAccForCause: StopAccForCase, stopAccForMsg: String?) {
        // The cause is recorded before 370 is sent, because that event reports reportAccStop with
        // it. The focus is moved to the stored success game, which is null when nothing
        // accelerates.
        this.stopAccForCase = stopAccForCause
        qyStrategyBean?.curFocusAccGamePkgName = curAccOkGamePkgName
        qyStrategyBean?.curFocusAccGameZoneFlag = curAccOkGameZoneFlag
        notifyOnAccEventCallBack(
            370,
            stopAccForMsg,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )
        // User info is cleared after the event, so the user-login report sent for 370 still
        // carries the uid.
        if (sdkAccProcessStrategy != QyAccStrategy.Vmos.value) {
            qyStrategyBean?.qyUserInfoBean = null
        }
    }

    /**
     * 加速开启中 切面
     */
    fun setAccStarting(
        isStarting: Boolean = false,
        isStopBefore: Boolean? = false,
        progressVal: Int? = 0,
    ) {
        // Setting false only clears the flag. Setting true also calls onAccResult as a start call,
        // which keeps stored state and reports progressVal only when isStopBefore is true, and
        // then reports progressVal, or 30 when null, once more.
        accStartIng = isStarting
        if (isStarting) {
            onAccResult(
                curAccSuccess = false,
                isCallBack = isStopBefore,
                isAccStartIngCall = true,
                progressVal = progressVal
            )
            notifyOnAccCurrentProgress(
                progressVal ?: 30,
                qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag,
            )
        }
    }

    /**
     * 加速结果切面 通知外部结果 清除相关状态
     */
    fun onAccResult(
        curAccSuccess: Boolean,
        isCallBack: Boolean? = true,
        isAccStartIngCall: Boolean? = false,
        progressVal: Int? = 0,
    ) {
        // Success clears the starting flag; a failure outside a start clears stored success state
        // through clearAccState(false). With a callback, success reports progress 100 and failure
        // reports progressVal, 0 by default, which leads to AccNormal. Example: onAccResult(false)
        // from code 500 clears state and sends progress 0.
        accSuccess = curAccSuccess
        if (curAccSuccess) {
            setAccStarting(false)
        } else if (false == isAccStartIngCall) {
            clearAccState(false)
        }
        if (isCallBack == true) {
            notifyOnAccCurrentProgress(
                if (curAccSuccess) 100 else progressVal!!,
                qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag,
            )
        }
    }

    /**
     * Removes the current-success keys but not the last-success ones. With isHandCall true it
     * calls onAccResult(false, false, false), which calls back here with false and stops, so the
     * default call clears twice and notifies no one.
     */
    fun clearAccState(isHandCall: Boolean? = true, progressVal: Int? = 10) {
        // 清除本地保存的加速成功信息
        PrefsStore.remove(
            application,
            "curQyAccOkGameInfo",
            "QyAccOkIpStr",
            "QyAccOkPort",
            "QyPingPort",
            "QyAccOkGameId",
            "QyAccOkGamePkgName",
            "QyAccOkZoneFlag",
            "QyAccOkGameName",
            "QyAccOkZoneId",
            "QyAccOkZoneName",
            "QyAccOkModeName",
        )
        setAccStarting(false)
        if (isHandCall == true) {
            onAccResult(false, false, false, progressVal)
        }
    }
    /**
     * Set by startVpn to the node IP and stored by saveAccOkInfo as both the current and the last
     * success IP.
     */
    @JvmField
    var addrIp: String? = null


    /**
     * 开启加速
     *
     * @param gameId 游戏Id
     * @param gameName 游戏名称
     * @param zoneId 游戏品类Id
     * @param zoneName 游戏品类名称
     * @param zoneFlag 游戏加速线路标识
     * @param addrIP 加速地址
     * @param addrPort 加速端口
     * @param userName 用户名
     * @param userPw 用户密码
     * @param accMode 加速模式
     * @param gamePackageName 游戏包名
     * @param allowedPackageName 需要加速的APP的包名列表
     * @param localVpnFlag 是否本地VPN绑定Domain
     * @param blackList VPN黑名单IP列表
     * @param whiteList VPN白名单IP列表
     * @param dns DNS列表
     * @param notifyTitle 前台服务通知标题
     * @param smallLogoResId 前台服务通知状态栏小图标资源ID
     * @param largeLogoResId 前台服务通知抽屉大图标资源ID
     * @param isHotspot 路由开关状态
     * @param flowRoute 流量分配信息
     * @param qyGameAreaChannel 客户端配置渠道
     * @param qyProxyGameConfigJson 客户端配置Json
     * @param networkReachablePort 自定义网络失联判断端口号
     * @param autoDualChannel 自动双通道开关
     * @param dualChannelConfigJson 自动双通道配置
     * @param notifyParam 前台服务通知额外参数
     *
     */
    fun startVpn(
        gameId: Int,
        gameName: String,
        zoneId: Int,
        zoneName: String,
        zoneFlag: String,
        addrIP: String,
        addrPort: Int,
        userName: String,
        userPw: String,
        accMode: QyAccModel,
        gamePackageName: String?,
        allowedPackageName: List<String>?,
        localVpnFlag:Boolean,
        blackList: ArrayList<LogEntry>,
        whiteList: ArrayList<LogEntry>,
        dns:ArrayList<String>,
        notifyTitle: String?,
        smallLogoResId: Int?,
        largeLogoResId: Int?,
        isHotspot: Boolean,
        flowRoute: DomainSplitFlowConfig.NsServer?,
        qyGameAreaChannel: String?,
        qyProxyGameConfigJson:String?,
        networkReachablePort: Int,
        autoDualChannel: Boolean,
        dualChannelConfigJson: String?,
        notifyParam:String?,
        selectZoneFlag:String?
    ) {

        // Without a stored token the launch is cancelled through stopAcc, which sends 370 and
        // closes any service with idle wait.
        val userToken = this.qyUserToken
        if (userToken.isNullOrBlank()) {
            stopAcc(
                QyAccReportStatistics.StopAccForCase.StartVpnBeforeClose,
                application?.getString(R.string.msg_start_before_close)
            )
            return
        }
        // These values are set before the service connects because saveAccOkInfo copies them into
        // storage when LEVEL_VPN_CONNECTED arrives.
        this.addrIp = addrIP
        this.accOkPort = addrPort
        this.accOkGameId = gameId
        this.accOkGameName = gameName
        this.accErrMsg = gamePackageName
        this.accOkZoneFlag = zoneFlag
        this.accOkZoneId = zoneId
        this.accOkZoneName = zoneName
        this.nodeLostCount = networkReachablePort
        QyUtils.getInstance().logLong("====startVpnParam=====>" + "Ip:" + this.addrIp +
                ",Port:" + this.accOkPort + ",User:" + userName + ",GameId:" + this.accOkGameId +
                ",GameName:" + this.accOkGameName +
                ",GamePkgName:" + this.accErrMsg + ",ZoneFlag:" + this.accOkZoneFlag +
                ",ZoneId:" + this.accOkZoneId + ",ZoneName:" + this.accOkZoneName +
                ",AccMode:" + accMode + ",allowedPackageName:" + allowedPackageName
        )
        // All launch settings travel to the service in this LogConfig, one setting per field: log
        // folder and file, encryption and client type first, then dual channel, reachability port
        // and hotspot.
        val vpnBean = LogConfig()
        vpnBean.verbose = true
        vpnBean.message = this.qyAccConfig?.logFolder
        vpnBean.note = this.qyAccConfig?.logFileName
        vpnBean.encrypted = this.qyAccConfig?.isLogEncrypt ?: false
        vpnBean.clientType = this.qyAccConfig?.clientType ?: -1
        //双通道
        vpnBean.locked = if (dualChannelConfigJson.isNullOrBlank()) false else autoDualChannel
        vpnBean.route = dualChannelConfigJson
        //失联判断
        vpnBean.timeout = networkReachablePort
        vpnBean.enabled = isHotspot
        val serverList = HashMap<String, String>()
        val extrasList = HashMap<String, String>()
        val portList = HashMap<String, ArrayList<Int>>()
        val virtualIpList = ArrayList<String>()
        var httpServerIp = ""
        var httpServerPort: Int? = null
        // Each flow-route table is copied only when non-empty, so missing tables leave empty
        // containers; the HTTP port defaults to -1.
        if (null != flowRoute) {
            flowRoute.tcp_server_ip?.let { if (it.isNotEmpty()) serverList.putAll(it) }
            flowRoute.server_ip?.let { if (it.isNotEmpty()) extrasList.putAll(it) }
            flowRoute.server_port?.let { if (it.isNotEmpty()) portList.putAll(it) }
            flowRoute.virtual_ip?.let { if (it.isNotEmpty()) virtualIpList.addAll(it) }
            flowRoute.http_server_ip?.let { if (it.isNotEmpty()) httpServerIp = it }
            httpServerPort = flowRoute.http_server_port?.toInt()
        }
        vpnBean.headers = serverList
        vpnBean.extras = extrasList
        vpnBean.indexMap = portList
        vpnBean.names = virtualIpList
        vpnBean.httpServerIp = httpServerIp
        vpnBean.lastIndex = httpServerPort ?: -1//http端口
        vpnBean.tagSet = HashSet<String>()
        vpnBean.placeholderPkgUsed = false
        // Under Vmos an empty app list means the host package plus the placeholder package with
        // placeholderPkgUsed true; a non-empty list is used as given plus three fixed system
        // packages.
        if (sdkAccProcessStrategy == QyAccStrategy.Vmos.value){
            // 1.按需加速未指定App：placeholderPkgUsed=true & 加入占位包
            // 2.按需加速指定App：按照选择加速
            if (allowedPackageName.isNullOrEmpty()){
                vpnBean.placeholderPkgUsed = true
                vpnBean.tagSet.add(application?.packageName)
                vpnBean.tagSet.add("com.qy.accelerator.placeholder.pkg")
            }else{
                vpnBean.tagSet.addAll(allowedPackageName)
                vpnBean.tagSet.add("com.android.systemui")
                vpnBean.tagSet.add("com.huawei.desktop.systemui")
                vpnBean.tagSet.add("com.huawei.profile")
            }
        }else{
            // Other strategies allow the game package when non-blank, every package in the list
            // and three fixed system packages. startAcc always supplies a list here, empty when
            // the game has none.
            if(!gamePackageName.isNullOrBlank()){
                vpnBean.tagSet.add(gamePackageName)
            }
            vpnBean.tagSet.addAll(allowedPackageName!!)
            vpnBean.tagSet.add("com.android.systemui")
            vpnBean.tagSet.add("com.huawei.desktop.systemui")
            vpnBean.tagSet.add("com.huawei.profile")
        }
        // Notification channel, title, logos (-1 when absent) and click parameter follow, then the
        // dns list and the game and zone ids.
        vpnBean.filePath = qyAccConfig?.notifyChannelName
        vpnBean.fileName = notifyTitle
        vpnBean.maxSize = smallLogoResId ?: -1
        vpnBean.count = largeLogoResId ?: -1
        vpnBean.tag = notifyParam
        vpnBean.lines = dns
        vpnBean.startIndex = gameId
        vpnBean.endIndex = zoneId
        vpnBean.items = ArrayList()
        vpnBean.entries = ArrayList()
        // The node IP is appended to the caller's blackList. With localVpnFlag only the one fixed
        // address goes into entries and both lists are left out; otherwise the white list fills
        // entries and the black list items.
        blackList.add(LogEntry(addrIp))
        if(localVpnFlag){
            vpnBean.entries.add(LogEntry("192.168.1.1"))
        }else{
            if(whiteList.size > 0){
                vpnBean.entries.addAll(whiteList)
            }
            if(blackList.size > 0){
                vpnBean.items.addAll(blackList)
            }
        }
        // Credentials, server address and port follow, and title gets the mode's serviceFlag,
        // which startAcc(LogConfig) matches to choose the service class and bind flag.
        vpnBean.content = userName
        vpnBean.author = userPw
        vpnBean.description = addrIp
        vpnBean.port = accOkPort ?: -1
        vpnBean.summary = accOkGameName
        vpnBean.title = accMode.serviceFlag
        vpnBean.url = QyUtils.getInstance().getDeviceId2(application)
        vpnBean.sender = qyGameAreaChannel
        vpnBean.keyword = qyProxyGameConfigJson
        vpnBean.host = qyAccConfig?.sdkChannelName
        vpnBean.proxy = qyAccConfig?.sdkChannelVersion
        // retryCount carries the sessionUploadSize clamped by updateSessionUploadSize, 0 when
        // unset; receiver carries the zone flag chosen by the strategy.
        vpnBean.retryCount = qyAccConfig?.sessionUploadSize ?: 0
        vpnBean.receiver = selectZoneFlag
        // Cleared so the next call launches the service instead of reporting a permission check.
        this.checkVpnListener = null
        startAcc(vpnBean)
    }




    /**
     * 启动加速
     */
    fun startAcc(profile: LogConfig?) {
        // Also reached with a null profile from execCheckAccVpnPermission. A non-null intent from
        // VpnService.prepare means the user has not consented yet, so the consent activity is
        // opened; null means consent exists and the service can start directly. With no
        // application, only a waiting listener hears a failure.
        application?.let { app ->
            val intent: Intent? = VpnService.prepare(app)
            if (intent != null) {
                QyVpnAuthActivity.breaking = false
                // Both flags are reset before launching because the timer below reads started and
                // sets breaking.
                QyVpnAuthActivity.started = false
                val tmpIntent = Intent(app, QyVpnAuthActivity::class.java)
                tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Profile and service class name are attached only for a real launch; a permission
                // check opens the page without them.
                if (checkVpnListener == null && profile != null) {
                    tmpIntent.putExtra("profile", profile)
                    tmpIntent.putExtra("vpnServiceName", when (profile.title) {
                        QyAccModel.QyVpn.serviceFlag -> QyVpnService::class.java.name
                        QyAccModel.QyProxy.serviceFlag -> QyProxyService::class.java.name
                        else -> ""
                    })
                }
                app.startActivity(tmpIntent)
                // If the consent activity has not reported started within 1500 ms, breaking is set
                // and the failure goes out as a 290 broadcast for a launch or as a failed check to
                // the listener. The task cancels itself and its timer after that single run.
                val authTimer = Timer()
                authTimer.schedule(object : TimerTask() {
                    override fun run() {
                        if (!QyVpnAuthActivity.started) {
                            QyVpnAuthActivity.breaking = true
                            if (checkVpnListener == null && profile != null) {
                                Intent("com.qy.acc.event.broadcast").let {
                                    it.setPackage(app.packageName)
                                    it.putExtra("AccErrCodeKey", 290)
                                    it.putExtra("AccErrMsgKey", app.getString(R.string.msg_vpn_auth_refused))
                                    app.sendBroadcast(it)
                                }
                            } else {
                                checkVpnListener?.onCheckAccVpnPermissionEnd(false, null, application?.getString(R.string.msg_vpn_auth_check_fail))
                            }
                        }
                        try {
                            cancel()
                            authTimer.cancel()
                        } catch (err: Exception) {
                            err.printStackTrace()
                        }
                    }
                }, 1500)
            } else {
                // Consent already exists: a launch reports progress 50 and starts the mode's
                // service, in the foreground from Android O on where background starts are
                // restricted; a check reports success to the listener.
                if (checkVpnListener == null && profile != null) {
                    notifyOnAccCurrentProgress(50, qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
                    val intentService = Intent(app, when (profile.title) {
                        QyAccModel.QyVpn.serviceFlag -> QyVpnService::class.java
                        QyAccModel.QyProxy.serviceFlag -> QyProxyService::class.java
                        else -> null
                    })
                    intentService.putExtra("profile", profile)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        app.startForegroundService(intentService)
                    } else {
                        app.startService(intentService)
                    }
                } else {
                    checkVpnListener?.onCheckAccVpnPermissionEnd(true, null, application?.getString(R.string.msg_vpn_auth_check_pass))
                }
            }
            // For a launch, binding follows at once whether consent is pending or not: QyVpn binds
            // with flag 1, QyProxy with 2, and anything else with 0, which bindVpnService reports
            // as 295 once firstStart is false.
            if (checkVpnListener == null && profile != null) {
                val bindFlag = when (profile.title) {
                    QyAccModel.QyVpn.serviceFlag -> 1
                    QyAccModel.QyProxy.serviceFlag -> 2
                    else -> 0
                }
                bindVpnService(app, bindFlag)
            }
        } ?: checkVpnListener?.onCheckAccVpnPermissionEnd(false, null, "${application?.getString(R.string.msg_vpn_auth_check_fail)}, context is null")
    }
    /**
     * 关闭加速
     */
    fun closeVpnService(isWaitIdleStop: Boolean) {
        // Clears the system-close flag, unbinds, then asks the service to stop with the cause
        // name. With isWaitIdleStop the vpnService reference is kept; without it the reference is
        // dropped at once. Ping and timing tasks stop whether or not a service was bound, as long
        // as an application exists.
        QyUtils.getInstance().logLong("=======>closeVpnService mQyService：$vpnService")
        application?.let { app ->
            PrefsStore.remove(app, "onSysVpnCloseFlag")
            try {
                if (vpnService != null) {
                    try {
                        unbindVpnService(app)
                        vpnService?.stopVpn(isWaitIdleStop, stopAccForCase.name)
                    } catch (err: Exception) {
                        err.printStackTrace()
                    } finally {
                        if(!isWaitIdleStop) {
                            vpnService = null
                        }
                    }
                }
            } catch (err: Exception) {
                err.printStackTrace()
            }
            stopAccNodePingTask()
            stopAccTimingTask()
        }
    }

    /**
     * 检测是否已经绑定 VpnService
     */
    fun checkBindVpnService(tmpQyVpnExistId: Int?=null, tmpQyProxyExistId: Int?=null) {
        // Given process ids are used as they are; missing ones are looked up with flag 3. Both
        // found gives -1, only VPN gives 1, only proxy gives 2, none gives 0. Example: a VPN
        // result of 0 or more with a negative proxy result binds QyVpnService.
        application?.let { app->
            val isQyVpnExist = tmpQyVpnExistId ?: QyUtils.getInstance().saveVpnPid(app, 3)
            val isQyProxyExist = tmpQyProxyExistId ?: QyUtils.getInstance().saveProxyPid(app, 3)
            QyUtils.getInstance().logLong("checkBindVpnService isQyVpnExist：${isQyVpnExist}, isQyProxyExist: ${isQyProxyExist}")
            val bindFlag = if(isQyVpnExist >= 0 && isQyProxyExist >= 0) {
                -1 // multiple
            } else if(isQyVpnExist >= 0) {
                1
            } else if(isQyProxyExist >= 0) {
                2
            } else {
                0
            }
            bindVpnService(app, bindFlag)
        }
    }

    /**
     * 与 VPN 服务建立连接并绑定
     */
    fun bindVpnService(context: Context?, vpnServiceFlag: Int) {
        QyUtils.getInstance().logLong("bindVpnService context：${context}, vpnServiceFlag: ${vpnServiceFlag}")
        if (context != null) {
            when(vpnServiceFlag) {
                1 -> {
                    // Binding clears firstStart, so later missing or duplicate services are
                    // reported as 295 or 296; the bind result is kept for unbindVpnService, and
                    // the proxy branch below does the same.
                    firstStart = false
                    val intent = Intent(context, QyVpnService::class.java)
                    intent.action = "com.renvatec.libsdk.qyvpn.START_SERVICE"
                    isBusyLineOffline = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                }
                2 -> {
                    firstStart = false
                    val intent = Intent(context, QyProxyService::class.java)
                    intent.action = "com.renvatec.libsdk.qyproxy.START_SERVICE"
                    isBusyLineOffline = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                }
                -1 -> {
                    QyUtils.getInstance().logLong("bindVpnService exception：multiple services exist")
                    if(!firstStart) {
                        notifyOnAccEventCallBack(296, application?.getString(R.string.msg_vpn_service_multi), qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
                    }
                }
                else -> {
                    QyUtils.getInstance().logLong("bindVpnService failure：the vpnServiceFlag does not match")
                    if(!firstStart) {
                        notifyOnAccEventCallBack(295, application?.getString(R.string.msg_vpn_service_crash), qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
                    }
                }
            }
        }
    }

    /**
     * 与 VPN 服务解除绑定
     */
    fun unbindVpnService(context: Context?) {
        try {
            QyUtils.getInstance().logLong("bindVpnService isBindVpnService：${isBusyLineOffline}")
            // The flag is reset before unbinding so an exception from unbindService does not lead
            // to a second attempt.
            if (isBusyLineOffline) {
                isBusyLineOffline = false
                context?.unbindService(serviceConnection)
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * 通知加速计时结果
     * [curSecond] 当前计时的秒数
     */
    fun notifyTimingOnceResult(curSecond: Long) {
        // Hours include whole days, so they can exceed 24. Example: 90061 seconds gives 1 day, 1
        // hour, 1 minute and 1 second, shown as 25:01:01; zero or a negative count, such as the -1
        // failure tick, shows 00:00:00.
        val timeText: String = if (curSecond > 0) {
            val timeD = curSecond / 86400
            val timeH: Long = curSecond / 3600 - timeD * 24
            val timeM: Long = curSecond / 60 - timeD * 24 * 60 - timeH * 60
            val timeS: Long = curSecond - timeD * 24 * 60 * 60 - timeH * 60 * 60 - timeM * 60
            val allTimeH: Long = timeD * 24 + timeH
            val strAllTimeH: String = if (allTimeH < 10) "0$allTimeH" else "" + allTimeH
            val strAllTimeM: String = if (timeM < 10) "0$timeM" else "" + timeM
            val strAllTimeS: String = if (timeS < 10) "0$timeS" else "" + timeS
            "${strAllTimeH}:${strAllTimeM}:${strAllTimeS}"
        } else {
            "00:00:00"
        }
        timingTaskCallbacks?.forEach {
            it?.qyAccTimingTaskOnceResult(curSecond, timeText)
        }
    }
    /**
     * 通知加速单次 Ping 结果
     */
    fun notifySpeedPingTask(isSuccess: Boolean, errMsg: String?, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float, lostRate: Float, complexPromotion: Int) {
        speedPingCallbacks?.forEach {
            it?.qyAccSpeedPingTaskOnceResult(isSuccess, errMsg, pingCount, delayCount, lostCount, delayAvg, lostRate, complexPromotion)
        }
    }

    /**
     * 通知游戏加速回调
     */
    fun notifyAccStatus(status: QyStatus, curGamePkgName: String?, curGameZoneFlag: String?, code: Int, errMsg: String?, extraParam: Any? = null) {
        // status is updated before anything else, so listeners and the delayed checks see the new
        // value. On AccFailure the timestamp is stored at once, listeners are called
        // synchronously, and the strategy's reportEvent follows 1500 ms later.
        this.status = status
        QyUtils.getInstance().logLong("==notifyOnAccCurrentStatus==>status:${status}====curGamePkgName:${curGamePkgName}====curGameZoneFlag:${curGameZoneFlag}====extraParam:${extraParam}")
        when(status) {
            QyStatus.AccSuccess -> {
                PrefsStore.putLong(application, "QyAccSuccessTimestamp", curSyncDateTimeMill())
            }
            QyStatus.AccFailure -> {
                // 记录失败时间戳
                PrefsStore.putLong(application, "QyAccFailureTimestamp", curSyncDateTimeMill())
                // 延迟 1.5 秒后交由加速策略处理失败
                QyUtils.getInstance().delayExecute(1500) {
                    processStrategy?.reportEvent(curGamePkgName, curGameZoneFlag, code, errMsg, extraParam)
                }
            }
            else -> {}
        }
        accelerateListeners?.forEach { it?.onAccCurrentStatus(status, curGamePkgName, curGameZoneFlag, code, errMsg, extraParam) }
    }



    private var isAccStateFlagA = false


    /**
     * 加速器SDK通知加速相关进度及事件消息接口
     */
    fun notifyOnAccCurrentProgress(
        progress: Int,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
    ) {
        // While a switch waits, progress 0 is dropped entirely, so neither listeners nor the
        // AccNormal status see the old game's end.
        if (pendingGameInfo != null && progress == 0) {
            QyUtils.getInstance().logLong("==notifyOnAccCurrentProgress==The current switch is accelerating. Ignore!")
            return
        }
        QyUtils.getInstance().logLong(
            "==notifyOnAccCurrentProgress==progress:" + progress +
                    "====curGamePkgName:" + curGamePkgName +
                    "====curGameZoneFlag:" + curGameZoneFlag
        )

        accelerateListeners?.forEach {
            it?.onAccCurrentProgress(progress, curGamePkgName, curGameZoneFlag)
        }

        // Progress 0 resets firstStart and reports AccNormal with accStatusCode and the name of
        // normalStatusFlag as the message, so a listener can tell a failed stop from a normal one.
        if (progress == 0) {
            firstStart = true
            notifyAccStatus(
                QyStatus.AccNormal,
                curGamePkgName, curGameZoneFlag,
                accStatusCode, normalStatusFlag.name
            )
        } else if (progress == 100) {
            // Progress 100 only schedules the success status after stopEventDelayProgressTime;
            // AccSuccess is sent only if isCurAccSuccess still holds and status is still
            // AccStarting, so a stop or error in between cancels it. Example: start progress 5 to
            // 80 each sends AccStarting, 400 sends progress 100, and AccSuccess follows after the
            // delay.
            QyUtils.getInstance().delayExecute(
                accConfig?.stopEventDelayProgressTime
            ) {
                if (isCurAccSuccess && status == QyStatus.AccStarting) {
                    notifyAccStatus(
                        QyStatus.AccSuccess,
                        curGamePkgName, curGameZoneFlag,
                        400, application?.getString(R.string.msg_acc_success),
                        accNode
                    )
                } else {
                    QyUtils.getInstance().logLong(
                        "==notifyOnAccEventCallBack==skip change to AccSuccess status" +
                                ", isCurAccSuccess:" + isCurAccSuccess +
                                "==>lastQyAccStatus:" + status
                    )
                }
            }
        } else {
            // Every other progress value sends AccStarting with code 104 and the current node.
            notifyAccStatus(
                QyStatus.AccStarting,
                curGamePkgName, curGameZoneFlag,
                104, application?.getString(R.string.msg_boot_acc_waiting),
                accNode
            )
        }
    }

    fun notifyOnAccEventCallBack(
        eventCode: Int,
        eventMsg: String?,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
    ) {
        QyUtils.getInstance().logLong(
            "==notifyOnAccEventCallBack==eventCode:" + eventCode +
                    "====eventMsg:" + eventMsg +
                    "====curGamePkgName:" + curGamePkgName +
                    "====curGameZoneFlag:" + curGameZoneFlag
        )

        when (eventCode) {
            in 200..289 -> { // 失败停止后延迟通知退出
                // Codes 200 to 289 record themselves and the error flag, then send AccFailure and
                // AccErrStopping; 500 follows 1000 ms later to clear state, attributed to the same
                // game.
                accStatusCode = eventCode
                normalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped
                notifyAccStatus(
                    QyStatus.AccFailure,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                notifyAccStatus(
                    QyStatus.AccErrStopping,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                QyUtils.getInstance().delayExecute(1000) {
                    notifyOnAccEventCallBack(
                        500,
                        application?.getString(R.string.msg_api_fail_exit),
                        curGamePkgName, curGameZoneFlag
                    )
                }
            }
            in 290..350 -> { // 290、295、296: 立即通知退出
                // Only 300 to 303 mark the node as failed to the strategy.
                if (eventCode in 300..303) processStrategy?.reportAccResult(accOkGameId, accOkZoneId, accNode?.public_ip, false)
                accStatusCode = eventCode
                normalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped
                notifyAccStatus(
                    QyStatus.AccFailure,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                notifyAccStatus(
                    QyStatus.AccErrStopping,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                // 290, 295 and 296 stop the service without waiting, send 500 at once and kill the
                // VPN processes. Other codes in this range stop with idle wait and send no 500
                // here; it comes when the service reports LEVEL_VPN_FINAL_IDLE.
                val isStopVpnService = eventCode != 290 && eventCode != 295 && eventCode != 296
                closeVpnService(isStopVpnService)
                if (!isStopVpnService) {
                    notifyOnAccEventCallBack(
                        500,
                        application?.getString(R.string.msg_api_fail_exit),
                        curGamePkgName, curGameZoneFlag
                    )
                    application?.let {
                        QyUtils.getInstance().killVpnProcesses(it)
                    }
                }
            }
            // A switch only closes the old service with idle wait; the AccStarting status already
            // sent by setAccStarting in startAccForGameInfo stays in place.
            380 -> {
                closeVpnService(true)
            }
            // A user stop sends AccOkStopping first; exit levels that follow are ignored by
            // notifyOnVpnEventCallBack as long as status stays AccOkStopping.
            370 -> {
                notifyAccStatus(
                    QyStatus.AccOkStopping,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                closeVpnService(true)
            }
            400 -> { // 加速成功
                // Success resets the per-run flags and stores the game info before
                // onAccResult(true) sends progress 100; speed tests are stopped so none from the
                // start phase keeps running.
                accStatusCode = eventCode
                normalStatusFlag = QyToNormalStatusFlag.FlagForOkStopped
                isAccStateFlagA = false
                additionalNodeUploadReported = false
                extraInfoEmptyReported = false
                isAccStateFlagB = false
                PrefsStore.putString(
                    application,
                    "curQyAccOkGameInfo",
                    QyUtils.getInstance().serializeObject(accGameInfo)
                )
                QyAccSpeedTest.getInstance().stopAllTasks()
                // The strategy keeps failed nodes out of its next automatic choice.
                processStrategy?.reportAccResult(accOkGameId, accOkZoneId, accNode?.public_ip, true)
                onAccResult(true)
                QyUtils.getInstance().logLong(
                    "==启动加速总耗时==>" +
                            (System.currentTimeMillis() - accStartTime) / 1000f + "s"
                )
            }
            in 100..103 -> { // 失败停止后延迟通知退出
                // Same handling as 200 to 289, but these codes are not reported to statistics.
                accStatusCode = eventCode
                normalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped
                notifyAccStatus(
                    QyStatus.AccFailure,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                notifyAccStatus(
                    QyStatus.AccErrStopping,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                QyUtils.getInstance().delayExecute(1000) {
                    notifyOnAccEventCallBack(
                        500,
                        application?.getString(R.string.msg_api_fail_exit),
                        curGamePkgName, curGameZoneFlag
                    )
                }
            }
            500 -> { // 清除缓存配置文件
                // The final exit removes three cached config files, each only if present, and ends
                // with onAccResult(false), which clears stored success state and sends progress 0.
                QyAccSpeedTest.getInstance().clearCache()
                try {
                    File(AppEnvironment.getInstance().getCacheConfigPath(application))
                        .run {
                            if (exists()) delete()
                        }
                    File(AppEnvironment.getInstance().getMainMultiLinkCacheConfigPath(application))
                        .run {
                            if (exists()) delete()
                        }
                    File(AppEnvironment.getInstance().getOtherMultiLinkCacheConfigPath(application))
                        .run {
                            if (exists()) delete()
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                onAccResult(false)
            }
            else -> {}
        }
        // Listeners get the event after the state handling above, so they already see the updated
        // status and accStatusCode.
        accelerateListeners?.forEach {
            it?.onAccEventCallBack(eventCode, eventMsg, curGamePkgName, curGameZoneFlag)
        }

        // Reporting by range: 200 to 299 and 400 report an error; 300 to 303 add a user-login
        // report; 310, 340, 350, 370 and 380 report error, stop with the recorded cause, and
        // login. Codes 100 to 103, 150 to 160 and 500 are not reported.
        if (eventCode in 200..299 || eventCode == 400) {
            processStrategy?.reportStatistics?.reportAccError(
                application, eventCode, eventMsg,
                processStrategy?.getValueByFlag(null)
            )
        } else if (eventCode in 300..303) {
            processStrategy?.reportStatistics?.reportAccError(
                application, eventCode, eventMsg,
                processStrategy?.getValueByFlag(null)
            )
            processStrategy?.reportStatistics?.reportUserLogin(
                application, (qyAccConfig?.isSubmitVpnLog == true),
                accConfig?.clientType ?: 0,
                qyUserToken, qyStrategyBean?.qyUserInfoBean?.uid ?: null,
                processStrategy?.getValueByFlag(-1)
            )
        } else if (eventCode == 310 || eventCode == 350 || eventCode == 370 || eventCode == 380 || eventCode == 340) {
            processStrategy?.reportStatistics?.reportAccError(
                application, eventCode, eventMsg,
                processStrategy?.getValueByFlag(null)
            )
            processStrategy?.reportStatistics?.reportAccStop(
                application, stopAccForCase,
                processStrategy?.getValueByFlag(null)
            )
            processStrategy?.reportStatistics?.reportUserLogin(
                application, (qyAccConfig?.isSubmitVpnLog == true),
                accConfig?.clientType ?: 0,
                qyUserToken, qyStrategyBean?.qyUserInfoBean?.uid ?: null,
                processStrategy?.getValueByFlag(-1)
            )
        }
    }



    /**
     * 状态停止后将要切换到的下一个状态
     */
    enum class QyToNormalStatusFlag {
        /**
         * The flag's name is sent as the message with AccNormal on progress 0: FlagForWaitAcc
         * after a start or system close, FlagForOkStopped after success, FlagForErrStopped after a
         * failure code.
         */
        FlagForWaitAcc, FlagForOkStopped, FlagForErrStopped
    }








    /**
     * 加速模式
     *
     * @param serviceFlag 服务使用的标识
     * @param apiFlag 接口使用的标识
     */
    enum class QyAccModel(val serviceFlag: String, val apiFlag: String? = null) {

        /**
         * serviceFlag is stored as the mode name and written to LogConfig.title, where
         * startAcc(LogConfig) matches it to pick QyVpnService or QyProxyService.
         */
        QyVpn("qyvpn", "qy-vpn"),
        QyProxy("qyproxy", "qyproxy");

    }


    /**
     * 附加信息的key
     */
    enum class QyExtra {

        /**
         * http请求返回401
         */
        Http401,
        /**
         * http请求返回403
         */
        Http403,
        /**
         * 加速节点
         */
        AccNode,
        /**
         * 双通道
         */
        DualChannel,
        /**
         * 上传附加节点
         */
        AdditionalNodeUpload,
        /**
         * 上传sessionInfo
         */
        SessionInfoUpload,
        /**
         * NS上传
         */
        NsUpload,
        /**
         * 转为自动模式
         */
        ChangeToAutoMode,
        /**
         * 加速详情
         */
        AccDetailInfo,
        /**
         * 网络运营商
         */
        NetOperator,
        /**
         * 是否使用专线
         */
        UsedExclusiveNode,
        /**
         * 用户信息
         */
        UserInfoBean,
        /**
         * 加速模式
         */
        AccMode,
        /**
         * 业务码
         */
        BusinessMode,
        /**
         * 忙碌线路提示
         */
        AccBusyLine
    }


    /**
     * 加速状态
     */
    enum class QyStatus {
        /**
         * 正常
         */
        AccNormal,

        /**
         * 加速启动中
         */
        AccStarting,

        /**
         * 加速成功
         */
        AccSuccess,

        /**
         * 加速失败
         */
        AccFailure,

        /**
         * 正常停止加速
         */
        AccOkStopping,

        /**
         * 异常停止加速
         */
        AccErrStopping
    }

    /**
     * Passed through checkMultiLinkHopLoadStatus to QyMultiLinkHop, which decides when it is
     * called.
     */
    interface MultiLinkHopCallback {
        /**
         * @param multiLinkHopLoadStatus 线路联程的状态
         * @param curStatusReturnStr 当前状态返回的消息，可能为空
         * @param lastIcmpExecOkMills 上一次ICMP执行成功的时间
         * @param isFromCheck 是否来自检查
         */
        fun onMultiLinkHopCallback(
            multiLinkHopLoadStatus: QyMultiLinkHop.MultiLinkHopLoadStatus,
            curStatusReturnStr: String?,
            lastIcmpExecOkMills: Long,
            isFromCheck: Boolean
        )
    }

    // 定时任务回调
    interface OnQyAccTimingTaskCallBack {

        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)

        /**
         * curSecond is the running count, 0 after a stop and -1 when the task could not start;
         * formatTiming is its hours:minutes:seconds text.
         */
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String?)

    }

    /**
     * 定时测速任务回调
     */
    interface OnQyAccSpeedPingTaskCallBack {

        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)

        /**
         * On a start failure every numeric value is -1; otherwise pingCount is the requested
         * count, delayCount and delayAvg both the average delay, and lostRate the loss percentage
         * divided by 100.
         */
        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String?,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )
    }

    /*================VPN 服务与授权页的事件============================*/

    /**
     * 检测 VPN 授权：不带加速参数走一遍 startAcc，结果交给 checkVpnListener
     */
    private fun execCheckAccVpnPermission() {
        // A null profile makes startAcc only check consent and report to checkVpnListener.
        startAcc(null as LogConfig?)
    }

    /**
     * 结束残留的加速进程并清除加速状态
     */
    fun stopAccWithKillPids(directlyKillPidAry: ArrayList<Int>?) {
        // Clears stored success state without notifying listeners, because clearAccState(false)
        // skips onAccResult.
        QyUtils.getInstance().killAccProcesses(application, directlyKillPidAry)
        PrefsStore.remove(application, "onSysVpnCloseFlag")
        clearAccState(false)
    }

    fun refreshAccStatus(statusCode: Int) {
        // Re-sends the given progress for the focus game; 0 produces AccNormal and 100 the delayed
        // success check.
        notifyOnAccCurrentProgress(statusCode, qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
    }

    /**
     * 加速策略上报的事件，只接受策略的调用标记
     */
    fun notifyOnVpnEventCallBack(tag: String, code: Int, msg: String?, gid: String?, zid: String?) {
        // Only calls carrying the strategy tag reach the event handler.
        if ("QyAccProcessStrategyCallBackTag" == tag) {
            notifyOnAccEventCallBack(code, msg, gid, zid)
        }
    }

    /**
     * 授权页的广播：1000 授权通过，1100 授权未通过，其它（290 授权被拒绝）作为加速事件
     */
    fun notifyOnVpnEventCallBack(action: String, accErrCode: Int, accErrMsg: String?) {
        // Consent results go to checkVpnListener with false as the second argument; any other
        // code, such as 290 from the timeout broadcast, enters notifyOnAccEventCallBack.
        QyUtils.getInstance().logLong("==notifyOnVpnEventCallBack==action:$action==code:$accErrCode==msg:$accErrMsg")
        when (accErrCode) {
            QyCode_VpnAuthCheckPass -> checkVpnListener?.onCheckAccVpnPermissionEnd(true, false, accErrMsg)
            QyCode_VpnAuthCheckFail -> checkVpnListener?.onCheckAccVpnPermissionEnd(false, false, accErrMsg)
            else -> notifyOnAccEventCallBack(accErrCode, accErrMsg, qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
        }
    }

    /**
     * VPN 服务的广播：按 VpnLevel 转为加速进度、加速事件码或附加信息
     */
    fun notifyOnVpnEventCallBack(
        action: String, levelIndex: Int, eventName: String?, curGamePkgName: String?,
        curGameZoneFlag: String?, errorCode: Long, extra: String?
    ) {
        // An index outside VpnLevel is ignored before anything is logged or reported.
        val level = VpnLevel.values().getOrNull(levelIndex) ?: return
        // A missing package or zone falls back to the strategy's focus game.
        val pkg = curGamePkgName ?: qyStrategyBean?.curFocusAccGamePkgName
        val zone = curGameZoneFlag ?: qyStrategyBean?.curFocusAccGameZoneFlag
        QyUtils.getInstance().logLong("==notifyOnVpnEventCallBack==action:$action==level:$level==name:$eventName==code:$errorCode")
        // Every recognized level is reported to statistics under the event name, or the level name
        // when none is given.
        application?.let { processStrategy?.reportStatistics?.reportVpnEvent(it, eventName ?: level.name) }
        val extraEvent = { flag: QyExtra, info: Any? -> notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", flag, info, pkg, zone) }
        when (level) {
            VpnLevel.LEVEL_VPN_START -> {
                accStarted = true
                // 60 is also the progress startAccForGameInfo reports for a repeated request once
                // this level has arrived.
                notifyOnAccCurrentProgress(60, pkg, zone)
            }
            // Authentication and tunnel setup report 70 and 80, each sending AccStarting.
            VpnLevel.LEVEL_VPN_AUTH -> notifyOnAccCurrentProgress(70, pkg, zone)
            VpnLevel.LEVEL_VPN_TUN -> notifyOnAccCurrentProgress(80, pkg, zone)
            VpnLevel.LEVEL_VPN_CONNECTED -> {
                // Success values are stored before 400 is sent, so listeners reacting to 400 or to
                // the progress 100 that follows already read this run's values.
                saveAccOkInfo()
                notifyOnAccEventCallBack(QyCode_AccFinalSuccess, application?.getString(R.string.msg_acc_success), pkg, zone)
            }
            // Connection failures, timeouts and disconnects all become 300, with the extra text as
            // message when present.
            VpnLevel.LEVEL_VPN_NOT_CONNECTED, VpnLevel.LEVEL_VPN_CONNECTING_TIMEOUT, VpnLevel.LEVEL_VPN_CONNECTED_TIMEOUT,
            VpnLevel.LEVEL_VPN_DISCONNECTED, VpnLevel.LEVEL_VPN_NETWOR_CORRUPT ->
                notifyOnAccEventCallBack(QyCode_VpnNotConnNode, extra ?: eventName, pkg, zone)
            // Authentication failure maps to 301, VPN configuration failure or timeout to 302,
            // link configuration failure to 303, system revoke to 310 and forced offline to 350,
            // each through notifyOnAccEventCallBack.
            VpnLevel.LEVEL_VPN_AUTH_FAILED -> notifyOnAccEventCallBack(QyCode_VpnAuthError, extra ?: eventName, pkg, zone)
            VpnLevel.LEVEL_VPN_CONFIG_VPN_FAILED, VpnLevel.LEVEL_VPN_CONFIG_VPN_TIMEOUT ->
                notifyOnAccEventCallBack(QyCode_VpnInitConfigFail, extra ?: eventName, pkg, zone)
            VpnLevel.LEVEL_VPN_CONFIG_FAIL -> notifyOnAccEventCallBack(QyCode_VpnLinkConfigFail, extra ?: eventName, pkg, zone)
            VpnLevel.LEVEL_VPN_SYS_REVOKE -> notifyOnAccEventCallBack(QyCode_VpnSysRevoke, extra ?: eventName, pkg, zone)
            VpnLevel.LEVEL_VPN_FORCE_OFFLINE -> notifyOnAccEventCallBack(QyCode_VpnForceOffline, extra ?: eventName, pkg, zone)
            // Exiting that no stop asked for means the service stopped by itself.
            VpnLevel.LEVEL_VPN_EXITING, VpnLevel.LEVEL_VPN_LOGOUT, VpnLevel.LEVEL_VPN_LOGOUT_TIMEOUT -> {
                // Only starting, success and failure states count; after AccOkStopping,
                // AccErrStopping or AccNormal these levels are ignored.
                if (status != QyStatus.AccOkStopping && status != QyStatus.AccErrStopping && status != QyStatus.AccNormal) {
                    notifyOnAccEventCallBack(QyCode_VpnAutoStopped, extra ?: eventName, pkg, zone)
                }
            }
            // The idle level is the 500 that completes a stop made with idle wait.
            VpnLevel.LEVEL_VPN_FINAL_IDLE -> notifyOnAccEventCallBack(QyCode_AccFinalExited, extra ?: eventName, pkg, zone)
            VpnLevel.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD -> {
                // The extra JSON is parsed into the matching type, handed to the statistics
                // reporter and forwarded to listeners as an extra event; a null parse result is
                // passed on as null, and the session and dual-channel levels below do the same.
                val info = JsonHelper.fromJson(extra, AdditionalNodeUploadInfo::class.java) as AdditionalNodeUploadInfo?
                processStrategy?.reportStatistics?.setAdditionalNodeUploadInfo(info)
                extraEvent(QyExtra.AdditionalNodeUpload, info)
            }
            VpnLevel.LEVEL_VPN_SESSION_INFO_UPLOAD -> {
                val info = JsonHelper.fromJson(extra, AdditionalSessionInfo::class.java) as AdditionalSessionInfo?
                processStrategy?.reportStatistics?.setAdditionalSessionInfoList(info?.sessionInfo)
                extraEvent(QyExtra.SessionInfoUpload, info)
            }
            // The NS switch text is forwarded as given.
            VpnLevel.LEVEL_VPN_NS_SWITCH_UPLOAD -> extraEvent(QyExtra.NsUpload, extra)
            VpnLevel.LEVEL_VPN_DUAL_CHANNEL_SWITCH -> {
                val info = JsonHelper.fromJson(extra, DualChannelAcctResult.NetLinkDetectionResult::class.java) as DualChannelAcctResult.NetLinkDetectionResult?
                processStrategy?.reportStatistics?.setNetLinkDetectionResult(info)
                extraEvent(QyExtra.DualChannel, info)
            }
            else -> {}
        }
    }

    /**
     * 连接成功时记下本次加速的线路与游戏，供 getCurAccOk* 与 getLastAccOk* 读取
     */
    private fun saveAccOkInfo() {
        // Each value goes under a current-success key that clearAccState removes; IP, game id,
        // package, game name, zone id and mode also go under a last-success key it keeps. Missing
        // numbers are stored as -1, and the mode is copied from QyAccLastAccMode.
        val modeName = PrefsStore.getString(application, QyAccLastAccMode)
        PrefsStore.putString(application, "QyAccOkIpStr", addrIp)
        PrefsStore.putInt(application, "QyAccOkPort", accOkPort ?: -1)
        PrefsStore.putInt(application, "QyPingPort", nodeLostCount ?: -1)
        PrefsStore.putInt(application, "QyAccOkGameId", accOkGameId ?: -1)
        PrefsStore.putString(application, "QyAccOkGamePkgName", accErrMsg)
        PrefsStore.putString(application, "QyAccOkZoneFlag", accOkZoneFlag)
        PrefsStore.putString(application, "QyAccOkGameName", accOkGameName)
        PrefsStore.putInt(application, "QyAccOkZoneId", accOkZoneId ?: -1)
        PrefsStore.putString(application, "QyAccOkZoneName", accOkZoneName)
        PrefsStore.putString(application, "QyAccOkModeName", modeName)
        PrefsStore.putString(application, "QyAccLastOkIpStr", addrIp)
        PrefsStore.putInt(application, "QyAccLastOkGameId", accOkGameId ?: -1)
        PrefsStore.putString(application, "QyAccLastOkGamePkgName", accErrMsg)
        PrefsStore.putString(application, "QyAccLastOkGameName", accOkGameName)
        PrefsStore.putInt(application, "QyAccLastOkZoneId", accOkZoneId ?: -1)
        PrefsStore.putString(application, "QyAccLastOkModeName", modeName)
    }
}
