package com.renvatec.qyvpn

import android.app.Application
import android.os.Build
import android.os.Handler
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.AccLogger
import unnamed.ApiClient
import unnamed.BackupDomainManager
import unnamed.JsonHelper
import unnamed.PrefsStore
import unnamed.VpnController

class QyAccelerator {
    private var switchingGameInfo: QyAcctGameInfo? = null
    var languageCode: String? = null
    var application: Application? = null
    var vpnService: VpnController? = null
    var accConfig: QyAccConfig? = null
    var processStrategy: QyAccProcessStrategy? = null
    var accStartTime: Long = 0
    fun startQyGameAccelerate(gameInfo: QyAcctGameInfo?) {
        // The start time is stamped before any check, so it changes even when the start is then
        // rejected.
        accStartTime = System.currentTimeMillis()
        AccLogger.instance.logLong("=====startQyGameAccelerate====>$processStrategy====${JsonHelper.toJson(gameInfo)}")
        if (null == processStrategy) {
            notifyOnAccEventCallBack(
                100,
                application?.getString(R.string.msg_acc_strategy_empty),
                gameInfo?.accGamePkgName,
                gameInfo?.accGameZoneFlag
            )
            return
        }
        // The strategy state is reset before validation, so a rejected start still clears it.
        processStrategy?.resetState()
        // Keep the previous game info and store the new one
        AccLogger.instance.apply {
            // The current entry is copied to "lastQyAccGameInfo" before it is overwritten, so the
            // previous game survives one start. Swapping these two writes would lose it.
            PrefsStore.put(
                application,
                "lastQyAccGameInfo",
                PrefsStore.get(application, "curNewQyAccGameInfo")
            )
            PrefsStore.put(
                application,
                "curNewQyAccGameInfo",
                serializeObject(gameInfo)
            )
        }
        notifyOnAccCurrentProgress(
            5,
            gameInfo?.accGamePkgName,
            gameInfo?.accGameZoneFlag
        )
        // The checks run in a fixed order and the first failure returns. Code 100 covers both a
        // missing strategy and an uninitialized SDK, and 101, 102 and 103 follow.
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
        if (null != switchingGameInfo) {
            // Progress 20 is reported for the game currently in focus, while event 152 names the
            // requested game.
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

        // The strategy runs its pre-steps and then hands back a game, which is passed on together
        // with the requested one.
        processStrategy?.startGameAccelerateWithPreStep(gameInfo) { game ->
            startAccForGameInfo(gameInfo, game)
        }
    }

    private var curAccGameInfo: QyAcctGameInfo? = null
    var isAccStarting: Boolean = false

    fun stopAccNodePingTask(){
        AccLogger.instance.logLong("======stopAccNodePingTask====>exec")
        try {
            // Timer failures are swallowed, so the speed test is always stopped and listeners are
            // always told it ended.
            nodePingTimer?.cancel()
            nodePingTimer?.purge()
            nodePingTimer = null
        } catch (e: Exception) {

        }
        QyAccSpeedTest.instance.stop()
        notifySpeedPingTaskStartOrStop(false)
    }

    fun stopAccTimingTask(){
        AccLogger.instance.logLong("======stopAccTimingTask====>exec")
        try {
            timingTimer?.cancel()
            timingTimer?.purge()
            timingTimer = null
            // The elapsed time is zeroed and message 888 is sent before the handler reference is
            // dropped, so the old handler still receives it.
            timingElapsed=0
            timingHandler?.sendEmptyMessage(888)
            timingHandler = null
        } catch (e: Exception) {

        }
        notifyTimingTaskStartOrStop(false)
    }

    fun stopQyGameAccelerate(
        appLayerCallStopMsg: String?
    ): Boolean {
        processStrategy?.resetState()
        if (!checkApplicationContextIsInit()) {
            AccLogger.instance.logLong("======stopQyGameAccelerate==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
            return false
        }
        // Stopping only proceeds when a start is not in progress and the last start succeeded.
        // Otherwise it returns false without stopping.
        if (!isCurAccStartIng && isCurAccSuccess) {
            // A blank message counts as a user stop with the localized text. Any other message is
            // reported as an app-layer stop and passed through as given.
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
        AccLogger.instance.logLong("======stopQyGameAccelerate==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
        return false
    }

    /**
     * Copy-on-write lists let listeners be removed while the list is being iterated.
     */
    private var accelerateListeners: MutableList<OnQyAccelerateListener>? = CopyOnWriteArrayList()

    fun unbindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        if (null != onQyAccRelatedListener) {
            accelerateListeners?.remove(onQyAccRelatedListener)
        }
    }

    private var timingTaskCallBacks: MutableList<OnQyAccTimingTaskCallBack?>? =
        CopyOnWriteArrayList()

    fun unbindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        if (null != onQyAccTimingTaskCallBack) {
            timingTaskCallBacks?.remove(onQyAccTimingTaskCallBack)
        }
    }

    interface OnQyAccTimingTaskCallBack {
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String?)
    }

    private var speedPingCallbacks: MutableList<OnQyAccSpeedPingTaskCallBack?>? =
        CopyOnWriteArrayList()

    fun unbindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        if (null != onQyAccSpeedPingTaskCallBack) {
            speedPingCallbacks?.remove(onQyAccSpeedPingTaskCallBack)
        }
    }

    interface OnQyAccSpeedPingTaskCallBack {
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)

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

    var nodePingTimer: Timer? = null

    var timingElapsed: Long = 0
    var timingTimer: Timer? = null
    var timingHandler: Handler? = null

    fun updateApiUserAgent(apiUserAgent: String?) {
        var userAgent = apiUserAgent
        // The config keeps the value as passed, even when it is blank, while ApiClient receives
        // the built default.
        accConfig?.apiUserAgent = apiUserAgent
        if (userAgent.isNullOrBlank()) {
            // Build a default user agent from device and SDK info
            userAgent = "${Build.MODEL}/${accConfig?.appOsType}/${Build.VERSION.RELEASE}/" +
                    "${accConfig?.sdkChannelName}/qyAcceleratorSdk/${accConfig?.appVersion}/" +
                    "${AccLogger.instance.getDeviceTag(application)}"
        }
        // The default has the form
        // model/osType/release/channel/qyAcceleratorSdk/version/deviceTag.
        ApiClient.userAgent = userAgent
    }

    fun updateSessionUploadSize(sessionUploadSize: Int?) {
        if (sessionUploadSize != null) {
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
                // For example, -3 becomes 0, 500 becomes 1000, 1500 stays 1500 and 2500 becomes
                // 2000. A null size or a missing config leaves the setting unchanged.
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
        AccLogger.instance.logLong("==updateSetHttpBackupDomainAry==>baseUrlBackUpAry:$baseUrlBackUpAry====lineUrlBackUpAry:$lineUrlBackUpAry====reportUrlBackUpAry:$reportUrlBackUpAry====timeUrlBackUpAry:$timeUrlBackUpAry")
        BackupDomainManager.apply {
            // A null array is passed on as an empty list, never as null.
            updateBaseUrlBackUpAry(baseUrlBackUpAry ?: ArrayList())
            updateLineUrlBackUpAry(lineUrlBackUpAry ?: ArrayList())
            updateReportUrlBackUpAry(reportUrlBackUpAry ?: ArrayList())
            updateTimeUrlBackUpAry(timeUrlBackUpAry ?: ArrayList())
        }
    }

    fun uploadPrintLog(callBack: (String) -> Unit) {
        AccLogger.instance.uploadPrintLog(callBack)
    }

    fun vpnPause() {
        try {
            vpnService?.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun vpnResume() {
        // Resume waits 500 ms, while pause runs at once. In both, exceptions are printed rather
        // than thrown.
        AccLogger.instance.runDelayed(500L) {
            try {
                vpnService?.resume()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
