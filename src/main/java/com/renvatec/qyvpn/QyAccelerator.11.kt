package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.AppEnvironment
import unnamed.AppUtils
import unnamed.PrefsStore

class QyAccelerator private constructor() {

    private var curAccGameInfo: QyAcctGameInfo? = null
    private var curAccOkGameInfo: QyAcctGameInfo? = null
    private var languageCode: String? = null
    private var application: Application? = null
    private var accConfig: QyAccConfig? = null
    /**
     * Copy-on-write lets a listener add or remove listeners while an event is being delivered,
     * without a ConcurrentModificationException.
     */
    private val accelerateListeners: MutableList<OnQyAccelerateListener> = CopyOnWriteArrayList()
    private var processStrategy: QyAccProcessStrategy? = null
    private var firstStart = true
    private var isAccStateFlagA = false

    private var additionalNodeUploadReported = false
    private var isAccStateFlagB = false
    private var extraInfoEmptyReported = false
    private var accStartTime: Long = 0L
    private var accOkZoneName: String? = null
    private var accNode: QyAcctNodeBean.Node? = null
    /**
     * Starts at 104, the same code the progress branch sends for AccStarting, so a progress-0
     * reset before any event reports 104.
     */
    private var accStatusCode: Int = 104
    /**
     * Its name is sent as the message of the AccNormal status on a progress-0 reset, which tells
     * listeners why the accelerator went back to normal.
     */
    private var normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
    private var stopAccForCase = QyAccReportStatistics.StopAccForCase.Default
    private var status: QyStatus = QyStatus.AccNormal // 加速器加速状态

    /**
     * 加速器SDK通知加速相关进度及事件消息接口
     */
    fun notifyOnAccCurrentProgress(
        progress: Int,
        curGamePkgName: String,
        curGameZoneFlag: String,
    ) {
        // While a game is set as current, progress 0 is dropped so that a switch in progress is
        // not reset to AccNormal. Any other progress value still goes through.
        if (curAccGameInfo != null && progress == 0) {
            AppUtils.getInstance().logLong("==notifyOnAccCurrentProgress==The current switch is accelerating. Ignore!")
            return
        }
        AppUtils.getInstance().logLong(
            "==notifyOnAccCurrentProgress==progress:" + progress +
                    "====curGamePkgName:" + curGamePkgName +
                    "====curGameZoneFlag:" + curGameZoneFlag
        )

        // Listeners get the raw progress before the status change below is sent.
        accelerateListeners?.forEach {
            it?.onAccCurrentProgress(progress, curGamePkgName, curGameZoneFlag)
        }

        if (progress == 0) {
            // The reset reuses the last event's code and flag, so an earlier failure code is
            // carried into the AccNormal status.
            firstStart = true
            notifyAccStatus(
                QyStatus.AccNormal,
                curGamePkgName, curGameZoneFlag,
                accStatusCode, normalStatusFlag.name
            )
        } else if (progress == 100) {
            AppUtils.getInstance().delayExecute(
                accConfig?.stopEventDelayProgressTime
            ) {
                // The success status is checked again after the delay. If a failure or stop
                // changed the status during the wait, AccSuccess is not sent.
                if (isCurAccSuccess && status == QyStatus.AccStarting) {
                    notifyAccStatus(
                        QyStatus.AccSuccess,
                        curGamePkgName, curGameZoneFlag,
                        400, application?.getString(R.string.msg_acc_success),
                        accNode
                    )
                } else {
                    AppUtils.getInstance().logLong(
                        "==notifyOnAccEventCallBack==skip change to AccSuccess status" +
                                ", isCurAccSuccess:" + isCurAccSuccess +
                                "==>lastQyAccStatus:" + status
                    )
                }
            }
        } else {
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
        curGamePkgName: String,
        curGameZoneFlag: String,
    ) {
        AppUtils.getInstance().logLong(
            "==notifyOnAccEventCallBack==eventCode:" + eventCode +
                    "====eventMsg:" + eventMsg +
                    "====curGamePkgName:" + curGamePkgName +
                    "====curGameZoneFlag:" + curGameZoneFlag
        )

        // Branches match in source order. Codes 300–303, 310, 340 and 350 fall into the 290..350
        // branch, while 370 and 380 are handled by their own branches.
        when (eventCode) {
            in 200..289 -> { // 失败停止后延迟通知退出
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
                // After 1000 ms this method is called again with 500, which clears the cache files
                // and reports a failed result.
                AppUtils.getInstance().delayExecute(1000) {
                    notifyOnAccEventCallBack(
                        500,
                        application?.getString(R.string.msg_api_fail_exit),
                        curGamePkgName, curGameZoneFlag
                    )
                }
            }
            in 290..350 -> { // 290、295、296: 立即通知退出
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
                // For 290, 295 and 296, false is passed here. The exit event 500 is then sent
                // right away and the VPN processes are killed. Codes 297–350 pass true and send no
                // 500.
                val isStopVpnService = eventCode != 290 && eventCode != 295 && eventCode != 296
                closeVpnService(isStopVpnService)
                if (!isStopVpnService) {
                    // This nested call runs all of 500's handling, and its listener callbacks,
                    // before the listeners below receive the outer code.
                    notifyOnAccEventCallBack(
                        500,
                        application?.getString(R.string.msg_api_fail_exit),
                        curGamePkgName, curGameZoneFlag
                    )
                    application?.let {
                        AppUtils.getInstance().killVpnProcesses(it)
                    }
                }
            }
            380 -> {
                closeVpnService(true)
            }
            370 -> {
                notifyAccStatus(
                    QyStatus.AccOkStopping,
                    curGamePkgName, curGameZoneFlag,
                    eventCode, eventMsg
                )
                closeVpnService(true)
            }
            400 -> { // 加速成功
                accStatusCode = eventCode
                normalStatusFlag = QyToNormalStatusFlag.FlagForOkStopped
                // A success clears these one-shot flags, so each report can fire again in the next
                // session.
                isAccStateFlagA = false
                additionalNodeUploadReported = false
                extraInfoEmptyReported = false
                isAccStateFlagB = false
                // The successful game info is saved before onAccResult, so it can be read again
                // from preferences later.
                PrefsStore.put(
                    application,
                    "curQyAccOkGameInfo",
                    AppUtils.getInstance().serializeObject(curAccOkGameInfo)
                )
                QyAccSpeedTest.getInstance().stopAllTasks()
                onAccResult(true)
                AppUtils.getInstance().logLong(
                    "==启动加速总耗时==>" +
                            (System.currentTimeMillis() - accStartTime) / 1000f + "s"
                )
            }
            in 100..103 -> { // 失败停止后延迟通知退出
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
                AppUtils.getInstance().delayExecute(1000) {
                    notifyOnAccEventCallBack(
                        500,
                        application?.getString(R.string.msg_api_fail_exit),
                        curGamePkgName, curGameZoneFlag
                    )
                }
            }
            500 -> { // 清除缓存配置文件
                QyAccSpeedTest.getInstance().clearCache()
                // Each file is deleted only if it exists. An exception is printed and does not
                // block onAccResult(false).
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
        accelerateListeners?.forEach {
            it?.onAccEventCallBack(eventCode, eventMsg, curGamePkgName, curGameZoneFlag)
        }

        // The 200..299 range already covers 290–299, so the next branch only sees 300–303. Event
        // 500 is never reported here.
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
            // Stop codes report the error, the stop cause in stopAccForCase, and a login record.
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
        AccBusyLine,
    }

    /**
     * Lifecycle states sent to listeners through notifyAccStatus.
     */
    enum class QyStatus { // 加速器加速状态
        AccNormal,
        AccStarting,
        AccSuccess,
        AccFailure,
        AccOkStopping,
        AccErrStopping
    }

    /**
     * 状态停止后将要切换到的下一个状态
     */
    enum class QyToNormalStatusFlag {
        /**
         * Chosen when an event code is handled: waiting, stopped after success, or stopped after
         * an error.
         */
        FlagForWaitAcc, FlagForOkStopped, FlagForErrStopped
    }

    /**
     * 加速器使用哪种加速策略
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

}
