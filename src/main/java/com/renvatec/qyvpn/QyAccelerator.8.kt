package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCase
import unnamed.AccNodeItem
import unnamed.PrefsStore

class QyAccelerator {
    var accNode: QyAcctNodeBean.Node? = null
    var accStartIng: Boolean = false
    var accSuccess: Boolean = false
    var stopAccForCase: StopAccForCase = StopAccForCase.Default

    enum class QyAccStrategy(val value: String) {
        Mobile("QyAccMobileStrategy"),
        Dolphin("QyAccDolphinStrategy"),
        SixFast("QyAccSixFastStrategy"),
        SixFastTv("QyAccSixFastTvStrategy"),
        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy"),
    }

    var processStrategy: QyAccProcessStrategy? = null // 加速流程策略对象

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

    enum class QyAccModel(val serviceFlag: String, val apiFlag: String? = null) {
        QyVpn("qyvpn", "qy-vpn"),
        QyProxy("qyproxy", "qyproxy")
    }

    var application: Application? = null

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
        // Set before the availability checks, so a mode rejected with 281 or 280 still carries its
        // name in statistics.
        processStrategy?.reportStatistics?.modeName = accMode.serviceFlag
        when (accMode) {
            QyAccModel.QyVpn -> {
                try {
                    // Looks up the VPN service class by name. If it cannot be loaded, this mode is
                    // reported with 281 and acceleration does not start.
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
                    // Reading this field is the availability check for proxy mode. Any exception
                    // reports 281 and returns before any state is changed.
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
                // Any other mode is reported with 280 instead of 281.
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

        accNode = selectNode
        // Stores null when no node was selected.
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

        // Missing game or zone info becomes -1 for ids and "" for names. The same defaults apply
        // to the port, ping port, IP and user fields below.
        val qyAccConfigGameId = qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1

        val qyAccConfigGameName = qyAccGameInfo.sdkUseGameAccInfo?.cn_name ?: ""

        val qyAccConfigZoneId = qyAccGameInfo.sdkUseGameAccZone?.id ?: -1
        val qyAccConfigZoneName = qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: ""

        val qyAccConfigZoneFlag = qyAccGameInfo.accGameZoneFlag ?: ""
        val qyAccConfigIpStr = accNode?.public_ip ?: ""
        val qyAccConfigPort = qyAccConfig?.accDefaultPort ?: -1
        val qyAccConfigUserName = qyStrategyBean?.qyUserInfoBean?.member_name ?: ""
        val qyAccConfigUserPwd = qyStrategyBean?.qyUserInfoBean?.member_pwd ?: ""

        val qyAccConfigGamePkgName = qyAccGameInfo.sdkUseGameAccInfo?.package_name
        val qyAccConfigGamePkgNameList =
            qyAccGameInfo.sdkUseGameAccInfo?.loginAndOtherPackageNameList ?: arrayListOf()
        // These three lists are always passed to startVpn empty from here.
        val exclusiveIpSegmentList = arrayListOf<AccNodeItem>()

        val exclusiveDnsSegmentList = arrayListOf<AccNodeItem>()
        val qyGlobalToastInterceptList = arrayListOf<String>()
        // The per-game title wins unless it is null or empty, then the global title is used. The
        // click parameter below follows the same rule.
        val qyAccConfigGameNameByGameApi =
            if (!qyAccGameInfo.notifyGameTxtTitle.isNullOrEmpty()) qyAccGameInfo.notifyGameTxtTitle else qyAccConfig?.notifyGlobalTxtTitle

        val qyAccConfigGameLogo = qyAccGameInfo.notifyGameSmallLogo
        val qyAccConfigLargeLogo = qyAccGameInfo.notifyGameLargeLogo
        val qyAccConfigUdPingPort = accNode?.udping_port ?: -1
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

    fun stopAcc(stopAccForCause: StopAccForCase, stopAccForMsg: String) {
        this.stopAccForCase = stopAccForCause
        // Refocuses on the game and zone that last accelerated successfully, so event 370 reports
        // that pair rather than the current focus.
        qyStrategyBean?.curFocusAccGamePkgName = curAccOkGamePkgName
        qyStrategyBean?.curFocusAccGameZoneFlag = curAccOkGameZoneFlag
        notifyOnAccEventCallBack(
            370,
            stopAccForMsg,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )
        // User info is kept only under the Vmos strategy and cleared under every other one.
        if (sdkAccProcessStrategy != QyAccStrategy.Vmos.value) {
            qyStrategyBean?.qyUserInfoBean = null
        }
    }

    /**
     * 加速开启中 切面
     */
    fun setAccStarting(
        curAccStartIng: Boolean,
        isCallBack: Boolean? = false,
        progressVal: Int? = 0,
    ) {
        accStartIng = curAccStartIng
        if (curAccStartIng) {
            // Marks the attempt as not yet successful without clearing saved state, because
            // isAccStartIngCall is true.
            onAccResult(
                curAccSuccess = false,
                isCallBack = isCallBack,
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
        // Recursion between this method, setAccStarting and clearAccState always ends. Success
        // calls setAccStarting(false), which does not call back. A starting call passes
        // isAccStartIngCall = true, so no state is cleared. Failure calls clearAccState(false),
        // which skips onAccResult.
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

    fun clearAccState(isHandCall: Boolean? = true, progressVal: Int? = 10) {
        // 清除本地保存的加速成功信息
        PrefsStore.removeKeys(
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
            // Passes isHandCall = false through onAccResult into clearAccState, so the keys are
            // cleared again but the chain stops there.
            onAccResult(false, false, false, progressVal)
        }
    }
}
