package com.renvatec.qyvpn

import android.app.Application
import android.content.Context
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import unnamed.PrefsStore
import unnamed.QyUtils

/**
 * Facade over the process strategy, the speed test and PrefsStore. Most getters read values
 * persisted under fixed PrefsStore keys rather than in-memory state.
 */
class QyAccelerator {

    private var processStrategy: QyAccProcessStrategy? = null
    private var languageCodeKey: String? = null // 具体语言代码的php变量的key
    private var languageCode: String? = null // 语言代码
    private var application: Application? = null
    private var accConfig: QyAccConfig? = null

    fun getSdkVerCode() = "20231013_151651"

    fun getSdkAccApiEnvironment() = "release"

    /**
     * The process strategy is fixed for this build and does not depend on runtime state.
     */
    fun getSdkAccProcessStrategy() = QyAccStrategy.SixFastTv.value

    enum class QyAccStrategy(val value: String) {

        Mobile("QyAccMobileStrategy"),
        Dolphin("QyAccDolphinStrategy"),
        SixFast("QyAccSixFastStrategy"),
        SixFastTv("QyAccSixFastTvStrategy"),
        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy");

    }

    /**
     * 重新提交上一次加速质量到服务端
     */
    fun checkReCommitQyAcctQuality(): Unit? {
        // Returns null when there is no strategy or it has no report statistics. In that case
        // nothing is resent.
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
        // Synced time is the local clock plus the strategy's offset. For example, a local
        // 1,700,000,000,000 ms plus an offset of 2,500 ms gives 1,700,000,002,500 ms. With no
        // strategy set, the offset is 0, so the plain local time is returned.
        return System.currentTimeMillis() + (processStrategy?.accElapsedMillis ?: 0L)
    }

    /**
     * 删除 token
     */
    fun delQyUserToken(): Boolean {
        QyUtils.getInstance().logLong("======delQyUserToken====prepare===del=>")
        if (checkApplicationContextIsInit()) {
            if (isCurAccSuccess()) {
                // Acceleration is stopped before the token is removed, and only if it is currently
                // running. The stop is reported with the DelQyUserToken case and the localized
                // stop message.
                stopAcc(QyAccReportStatistics.StopAccForCase.DelQyUserToken, application?.getString(R.string.msg_acc_stop_token))
            }
            PrefsStore.remove(application, "QyUserToken")

            // getSdkAccProcessStrategy returns the fixed SixFastTv value, so this branch always
            // runs in this build. Vmos keeps its cached user info.
            if (getSdkAccProcessStrategy() != QyAccStrategy.Vmos.value) {
                val qyStrategyBean = getQyStrategyBean()
                qyStrategyBean?.qyUserInfoBean = null
            }

            QyUtils.getInstance().logLong("======delQyUserToken====delete===ok=>")
            // The strategy is told there is no token only after the stored token and the cached
            // user info have been cleared.
            processStrategy?.updateExecQyUserToken(false)
            return true
        }
        // Nothing is removed when the application context is not initialised. The caller gets
        // false.
        return false
    }

    /**
     * 销毁 QyIcmpPingTool
     */
    fun destroyQyIcmpPingTool() {
        QyMultiLinkHop.release()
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
        // The task tag includes the node's public IP, so "null" appears in the tag when there is
        // no node.
        QyAccSpeedTest.getInstance().startSpeedTest(
            getQyApplication(),
            "execNodeDelayAndLostTask-${qyAcctNode?.public_ip}",
            speedPingType,
            qyAcctNode?.public_ip.orEmpty(),
            qyAcctNode?.udping_port ?: -1,
            sendPkgNum ?: 4,
            qyAcctNode?.udping_zone_list,
            isFindPublicIpByDomain = false
        ) { haveInterruptException, qySpeedUseTimeMilli, qySpeedRspPkgList ->
            haveInterruptException.let {
                // All three results are passed on unchanged. A null callback drops the result
                // silently.
                onExecOnceNodeDelayAndLostCallBack?.onExecOnceNodeDelayAndLostCallBack(
                    haveInterruptException,
                    qySpeedUseTimeMilli,
                    qySpeedRspPkgList
                )
            }
        }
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
        callback: ((Boolean, String) -> Unit)?
    ) {
        // Without a strategy the kick request is dropped and the callback is never invoked.
        processStrategy?.kickDevices(needKickDeviceIds, extraParam, callback)
    }

    /**
     * 获取当前加速模式名称
     */
    fun getCurAccOkModeName(): String? {
        // The getCurAccOk* getters return null unless the context is initialised and acceleration
        // is currently successful. Values stored from an earlier session stay hidden until then.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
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
        if (!isCurAccSuccess()) {
            return null
        }
        return PrefsStore.getInt(application, "QyPingPort")
    }

    /**
     * 获取当前新的加速游戏信息
     */
    fun getCurNewQyAccGameInfo(): QyAcctGameInfo? {
        // Unlike the prefs getters above, this has no init check, and application is passed as it
        // stands. The cast needs the stored object to be a QyAcctGameInfo or null.
        return QyUtils.getInstance().deserializeObject(PrefsStore.getString(application, "curNewQyAccGameInfo")) as QyAcctGameInfo?
    }

    /**
     * 获取当前成功的加速游戏信息
     */
    fun getCurQyAccOkGameInfo(): QyAcctGameInfo? {
        return QyUtils.getInstance().deserializeObject(PrefsStore.getString(application, "curQyAccOkGameInfo")) as QyAcctGameInfo?
    }

    fun getDeviceUuid(context: Context? = application): String? {
        // A null context, whether passed explicitly or as the default, falls back to the stored
        // application.
        return QyUtils.getInstance().getDeviceId2(context ?: getQyApplication())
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
        // The getLast* getters check only the context, not the current acceleration state. They
        // return whatever was last stored, even while no acceleration is running.
        if (!checkApplicationContextIsInit()) {
            return null
        }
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
    fun getCurAccOkGameId(): Int? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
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
        if (!isCurAccSuccess()) {
            return null
        }
        return PrefsStore.getString(application,"QyAccOkGameName")
    }

    /**
     * 获取当前加速模式使用成功的游戏包名
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkGamePkgName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkGamePkgName")
    }

    /**
     * 获取当前加速模式使用成功的 游戏区域
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkGameZoneFlag(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkZoneFlag")
    }

    /**
     * 获取当前加速模式使用成功的 加速线路
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkIpStr(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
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
        if (!isCurAccSuccess()) {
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
        if (!isCurAccSuccess()) {
            return null
        }
        return PrefsStore.getInt(application,"QyAccOkZoneId")
    }

    /**
     * 获取当前加速模式使用成功的 游戏分区名字
     * [注：加速失败或未加速时返回 null]
     */
    fun getCurAccOkZoneName(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
            return null
        }
        return PrefsStore.getString(application, "QyAccOkZoneName")
    }

    /**
     * 获取上一次加速的游戏id
     */
    fun getLastAccGameId(): Int? {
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
        return PrefsStore.getLong(application, "QyAccStartTimestamp" )
    }

    /**
     * 获取上一次加速成功的时间戳
     */
    fun getLastAccSuccessTimestamp(): Long? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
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
        return QyUtils.getInstance().deserializeObject(PrefsStore.getString(application,"lastQyAccGameInfo")) as QyAcctGameInfo?
    }

    fun getQyAccConfig(): QyAccConfig? {
        return accConfig
    }

    fun getQyApplication(): Application? {
        return application
    }

    /**
     * 获取当前策略的 bean
     */
    fun getQyStrategyBean(): QyAccProcessStrategy.ConstantVariableBean? {
        return processStrategy?.constantVariableBean
    }

    fun getQyStrategyInfo(): QyAccProcessStrategy? {
        return processStrategy
    }

    /**
     * 获取 token
     */
    fun getQyUserToken(): String? {
        if (!checkApplicationContextIsInit()) {
            return null
        }
        return PrefsStore.getString(application,"QyUserToken")
    }

    /**
     * 获取同步时间戳(毫秒) 格式 String
     */
    fun getSyncDateTimeStr(format: String): String {
        // A null formatting result becomes an empty string, so callers never receive null.
        return QyUtils.getInstance().formatTime(curSyncDateTimeMill(), format).orEmpty()
    }

}
