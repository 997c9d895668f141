package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccConfig
import unnamed.LogUtils
import unnamed.PrefsStore

class QyAccelerator {
    companion object {
        //存储成功加速时的相关数据
        const val QyAccLastAccMode = "QyAccLastAccMode"
        const val QyAccLastAccIpStr = "QyAccLastAccIpStr"
        const val QyAccLastGameId = "QyAccLastGameId"
        const val QyAccLastZoneId = "QyAccLastZoneId"
        const val QyAccLastGamePkgName = "QyAccLastGamePkgName"
        const val QyAccLastGameName = "QyAccLastGameName"
        const val QyAccLastZoneName = "QyAccLastZoneName"
    }

    @JvmField
    var accGameInfo: QyAcctGameInfo? = null

    @JvmField
    var processStrategy: QyAccProcessStrategy? = null

    @JvmField
    var accNode: QyAcctNodeBean.Node? = null

    //切换加速时等待开始加速的游戏信息
    @JvmField
    var pendingGameInfo: QyAcctGameInfo? = null

    @JvmField
    var accStarted: Boolean = false

    @JvmField
    var accStarting: Boolean = false

    @JvmField
    var accStrategyName: String? = null

    @JvmField
    var application: Application? = null

    @JvmField
    var accConfig: QyAccConfig? = null

    @JvmField
    var accStatusCode: Int = 104

    @JvmField
    var normalStatusFlag: QyToNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

    @JvmField
    var stopAccForCase: QyAccReportStatistics.StopAccForCase = QyAccReportStatistics.StopAccForCase.Default

    //加速策略类型枚举
    enum class QyAccStrategy(val value: String) {
        Mobile("QyAccMobileStrategy"),
        Dolphin("QyAccDolphinStrategy"),
        SixFast("QyAccSixFastStrategy"),
        SixFastTv("QyAccSixFastTvStrategy"),
        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy")
    }

    enum class QyToNormalStatusFlag {
        FlagForWaitAcc,
        FlagForOkStopped,
        FlagForErrStopped
    }

    enum class QyExtra {
        Http401,
        Http403,
        AccNode,
        DualChannel,
        AdditionalNodeUpload,
        SessionInfoUpload,
        NsUpload,
        ChangeToAutoMode,
        AccDetailInfo,
        NetOperator,
        UsedExclusiveNode,
        UserInfoBean,
        AccMode,
        BusinessMode,
        AccBusyLine
    }

    /**
     * 检查接口错误码（401、403）并通知回调，已处理时返回true
     */
    fun checkHttpErrorCodeHint(httpErrorException: HttpErrorException?): Boolean {
        LogUtils.getInstance().logLong("=====checkHttpErrorCodeHint====httpErrorException====>$httpErrorException")
        // A null exception gives a null error code, which falls to the else branch, so null is
        // reported as not handled.
        return when (httpErrorException?.errorCode) {
            401 -> {
                // Only a 401 clears the stored user info, and it does so before the callbacks run,
                // so listeners see it already cleared. A 403 leaves it in place.
                getQyStrategyBean()?.userInfoEntity = null
                notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyExtra.Http401, httpErrorException,
                    getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag
                )
                val msg = application?.getString(R.string.msg_user_session_401)
                notifyOnAccEventCallBack(
                    201, msg, getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag
                )
                true
            }

            403 -> {
                notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyExtra.Http403, httpErrorException,
                    getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag
                )
                val msg = application?.getString(R.string.msg_user_token_expire)
                notifyOnAccEventCallBack(
                    200, msg, getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag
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
        // Without a zone, nothing is stored or started. The caller only receives event 210 for the
        // requested package and zone flag.
        if (gameAccInfo?.zone != null) {
            //设置SDK使用的游戏及区服信息
            qyAccGameInfo.setSdkUseGameAccInfoAndZone(
                "QY_SDK_SET",
                gameAccInfo,
                gameAccInfo.zone,
            )
            // When the SDK game info has a blank package name, it takes the requested package.
            // Later comparisons and callbacks then have a package to match on.
            qyAccGameInfo.sdkUseGameAccInfo?.let { sdkUseGameAccInfo ->
                if (sdkUseGameAccInfo.package_name.isNullOrBlank()) {
                    sdkUseGameAccInfo.package_name = qyAccGameInfo.accGamePkgName
                }
            }
            //记录加速游戏相关信息
            PrefsStore.putInt(application, QyAccLastGameId, qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1)
            PrefsStore.putInt(application, QyAccLastZoneId, qyAccGameInfo.sdkUseGameAccZone?.id ?: -1)
            PrefsStore.putString(application, QyAccLastGamePkgName, qyAccGameInfo.accGamePkgName)
            PrefsStore.putString(application, QyAccLastGameName, qyAccGameInfo.sdkUseGameAccInfo?.cn_name)
            PrefsStore.putString(application, QyAccLastZoneName, qyAccGameInfo.sdkUseGameAccZone?.cn_name)
            //处理加速流程
            if (isCurAccStartIng()) {//当前加速功能正在启用中（只是提示用户正在加速）
                // While a start is already in progress, the request is only acknowledged and no
                // second start is issued. Progress is 60 when acceleration has already started,
                // otherwise 30.
                notifyOnAccCurrentProgress(
                    if (accStarted) 60 else 30, qyAccGameInfo.accGamePkgName,
                    qyAccGameInfo.accGameZoneFlag
                )
                // The request counts as the same only if both package and zone flag match the
                // current focus. A match gives event 151; any other request gives 150.
                val isLast = getQyStrategyBean()?.curFocusAccGamePkgName == qyAccGameInfo.accGamePkgName
                        && getQyStrategyBean()?.curFocusAccGameZoneFlag == qyAccGameInfo.accGameZoneFlag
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
            } else if (isCurAccSuccess()) {//当前正在加速某个游戏
                //对比当前加速的游戏是否为同一游戏
                val isOk = isCurAccOkForGameInfo(
                    qyAccGameInfo.sdkUseGameAccInfo?.id,
                    qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                )
                // The result is compared with true because it can be null. A null result is
                // treated like a different game and leads to a switch.
                if (isOk == true) { //是相同游戏，不需要处理
                    notifyOnAccCurrentProgress(
                        100, getCurAccOkGamePkgName(), getCurAccOkGameZoneFlag()
                    )
                    val msg = application?.getString(R.string.msg_game_now_acc_ok)
                    notifyOnAccEventCallBack(
                        160, msg,
                        getCurAccOkGamePkgName(),
                        getCurAccOkGameZoneFlag()
                    )
                } else { //不是相同游戏，需要切换加速
                    stopAccForCase = QyAccReportStatistics.StopAccForCase.UserSwitchGame
                    // The target is parked in pendingGameInfo. The delayed block below reads this
                    // field, not the argument, so the latest parked request is the one that
                    // starts.
                    pendingGameInfo = qyAccGameInfo
                    setAccStarting(isStarting = true, isStopBefore = true, progressVal = 15)
                    val msg = application?.getString(R.string.msg_acc_stop_switch)
                    notifyOnAccEventCallBack(
                        380, msg, getCurAccOkGamePkgName(), getCurAccOkGameZoneFlag()
                    )
                    LogUtils.getInstance().logLong("==startQyGameAcceleratePreStep====check==>getSdkAccProcessStrategy:${getSdkAccProcessStrategy()}")
                    // Under the SixFastTv strategy, no delayed start is scheduled here.
                    if (getSdkAccProcessStrategy() != QyAccStrategy.SixFastTv.value) {
                        LogUtils.getInstance().logLong("==startQyGameAcceleratePreStep======>waiting switch acc game")
                        //延迟后继续加速切换的游戏
                        LogUtils.getInstance().logDelay(2800L) {
                            LogUtils.getInstance().logLong("==startQyGameAcceleratePreStep======>continue switch acc game==>${pendingGameInfo != null}")
                            pendingGameInfo?.let {
                                startGameAcc(qyAccGameInfo = it, progressVal = 25)
                            }
                        }
                    }
                }
            } else {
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
        // Clearing the pending game first stops a delayed switch block from starting acceleration
        // a second time.
        pendingGameInfo = null
        //每次开始加速时需要重置上一次数据
        processStrategy?.reportStatistics?.initStatistics(application)
        //重置上次加速模式记录
        PrefsStore.saveString(application, QyAccLastAccMode, QyAccLastAccIpStr)
        //记录此次加速的开始时间
        PrefsStore.putLong(application, "QyAccStartTimestamp", curSyncDateTimeMill())
        // All per-run state is reset before the strategy starts, so values from the previous run
        // do not leak into this one.
        accStatusCode = 104
        normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        accNode = null
        accStarted = false
        // The focus package and zone are set before the extra-info event, so the event carries the
        // new game's identifiers.
        getQyStrategyBean()?.curFocusAccGamePkgName = qyAccGameInfo.accGamePkgName
        getQyStrategyBean()?.curFocusAccGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        accGameInfo = qyAccGameInfo
        //记录当前加速信息
        notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyExtra.AccNode, accNode,
            getQyStrategyBean()?.curFocusAccGamePkgName,
            getQyStrategyBean()?.curFocusAccGameZoneFlag
        )
        setAccStarting(progressVal = progressVal)
        setAccStarting(isStarting = true, isStopBefore = true, progressVal = progressVal)
        // This flag is set before the attempt and quality reports below are issued.
        processStrategy?.reportStatistics?.recreateOnceGroupId = true
        if (getQyAccConfig()?.isSubmitAttempt == true) {
            // The zone name falls back to the English name when the Chinese name is null.
            processStrategy?.reportStatistics?.reportGameZoneSelected(
                application,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name
                    ?: qyAccGameInfo.sdkUseGameAccZone?.en_name,
            )
        }
        if (getQyAccConfig()?.isSubmitQuality == true) {
            processStrategy?.reportStatistics?.reportGameZone(
                application,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name
                    ?: qyAccGameInfo.sdkUseGameAccZone?.en_name,
            )
        }
        // The strategy is started last, after all state and reports for this run are in place.
        processStrategy?.startGameAccelerate(qyAccGameInfo)
    }
}
