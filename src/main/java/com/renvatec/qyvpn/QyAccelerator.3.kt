package com.renvatec.qyvpn

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Process
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccConfig
import unnamed.AccReportUploader
import unnamed.AccelReporter
import unnamed.AccelerationReporter
import unnamed.AcctStatisticsReporter
import unnamed.AcctStatisticsReporter2
import unnamed.DolphinAccStrategy
import unnamed.FastAttemptReporter
import unnamed.LagoConsoleAccStrategy
import unnamed.LagoMobileAccStrategy
import unnamed.MobileAccStrategy
import unnamed.PrefsStore
import unnamed.QyAccStatisticsReporter
import unnamed.SdkUtils
import unnamed.SixFastAccStrategy
import unnamed.VmosAccStrategy

// This file is an excerpt of QyAccelerator, showing its fields, its two enums and the init
// method, which picks the acceleration strategy and restores or kills leftover VPN processes.
// Members used here but declared elsewhere in the class:
//   fun checkApplicationContextIsInit(isInitCall: Boolean?): Boolean
//   fun getQyAccConfig(): QyAccConfig?
//   fun getSdkAccApiEnvironment(): String
//   fun getSdkAccProcessStrategy(): String
//   fun getSdkVerCode(): String
//   fun updateApiUserAgent(apiUserAgent: String?)
//   handleHttpError, startAcc, stopAccWithKillPids, checkBindVpnService
class QyAccelerator {
    /**
     * Both constants give a non-null apiFlag, even though it defaults to null.
     */
    enum class QyAccModel(val serviceFlag: String, val apiFlag: String? = null) {
        QyVpn("qyvpn", "qy-vpn"),

        QyProxy("qyproxy", "qyproxy")
    }

    /**
     * value is compared as an exact string with getSdkAccProcessStrategy(), so renaming a value
     * breaks both the check and the selection below.
     */
    enum class QyAccStrategy(val value: String) {
        Mobile("QyAccMobileStrategy"),

        Dolphin("QyAccDolphinStrategy"),

        SixFast("QyAccSixFastStrategy"),

        SixFastTv("QyAccSixFastTvStrategy"),

        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy"),
    }

    @JvmField
    var accGameInfo: QyAcctGameInfo? = null
    @JvmField
    var processStrategy: QyAccProcessStrategy? = null
    @JvmField
    var accNode: QyAcctNodeBean.Node? = null
    @JvmField
    var checkVpnListener: OnQyCheckVpnListener? = null
    @JvmField
    var accFlag: Boolean = false
    @JvmField
    var accExtraInfo: String? = null
    @JvmField
    var application: Application? = null
    @JvmField
    var accConfig: QyAccConfig? = null
    @JvmField
    var accStatusCode: Int = 104

    fun init(
        application: Application,
        qyAccConfig: QyAccConfig,
        needAccStrategy: QyAccStrategy,
        isForceKillExistVpn: Boolean?
    ) {
        // A non-blank result means this is not the app's main process
        val processInfo = SdkUtils.instance.getProcessName(
            application, Process.myPid(), application.packageName
        )
        // Fields are assigned and a strategy is built only in the main process. Other processes
        // leave everything null.
        if (processInfo.isNullOrBlank()) {
            this.application = application
            this.accConfig = qyAccConfig

            //检查是否已经初始化初始化信息是否已经就绪
            val isInitConfig = checkApplicationContextIsInit(true)
            // Checked in this order: a missing context or config is reported before a strategy
            // mismatch. Either one throws, and init stops before any strategy is built.
            if (!isInitConfig) {
                throw RuntimeException("The Init Application or QyAccConfig is Null, Please Check!")
            } else if (needAccStrategy.value != getSdkAccProcessStrategy()) {
                throw RuntimeException("The acceleration strategy of the accelerated sdk used does not match the required strategy, The current strategy is '${getSdkAccProcessStrategy()}'. Please Check!")
            } else {
                // This is only a warning. A debug environment is allowed and is silent once a
                // custom URL is set.
                if ("debug" == getSdkAccApiEnvironment() && !qyAccConfig.isSetCustomUrlAddress) {
                    SdkUtils.instance.logLong("You may have forgotten to modify the interface environment that accelerates sdk. The current interface environment is 'debug'. Please check 'gradle.properties' config value 'Sdk_Api_Environment'!")
                }
                SdkUtils.instance.logLong(
                    "=====init====SDK=Version:${getSdkVerCode()}======>Pkg:${application.packageName}" +
                            "===>Pid:${Process.myPid()}===>qyAccConfig:${qyAccConfig}" +
                            "===>isForceKillExistVpn:${isForceKillExistVpn}===>needAccStrategy:${needAccStrategy.value}" +
                            "===>curAccStrategy:${getSdkAccProcessStrategy()}"
                )
            }

            this.updateApiUserAgent(accConfig?.apiUserAgent)

            this.processStrategy = when (getSdkAccProcessStrategy()) {
                QyAccStrategy.Mobile.value -> {
                    MobileAccStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            AcctStatisticsReporter2()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, nodeIp, nodePort, acctMode, isDebug, disName, disIp, isUdpFlag, dnsServer, vpnLocation ->
                            val tNode = QyAcctNodeBean.Node(ip = nodeIp, port = nodePort)
                            startAcc(qyAccGameInfo, tNode, acctMode, isUdpFlag, dnsServer, isDebug, disName, disIp, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.Dolphin.value -> {
                    DolphinAccStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            AcctStatisticsReporter()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, nodeIp, nodePort, acctMode, isDebug, disName, disIp, isUdpFlag, dnsServer, vpnLocation ->
                            val tNode = QyAcctNodeBean.Node(ip = nodeIp, port = nodePort)
                            startAcc(qyAccGameInfo, tNode, acctMode, isUdpFlag, dnsServer, isDebug, disName, disIp, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.SixFast.value -> {
                    SixFastAccStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            AccelReporter()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer ->
                            startAcc(qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer)
                        }
                    )
                }

                QyAccStrategy.SixFastTv.value -> {
                    QyAccSixFastTvStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            AccelerationReporter()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, nodeInfo, acctMode, countryFlag, disName, dnsServer, vpnLocation ->
                            startAcc(qyAccGameInfo, nodeInfo, acctMode, false, dnsServer, false, countryFlag, disName, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.LagoConsole.value -> {
                    LagoConsoleAccStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            AccReportUploader()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer ->
                            startAcc(qyAccGameInfo, selectNode, acctMode, isUdpFlag, dnsServer)
                        }
                    )
                }

                QyAccStrategy.LagoMobile.value -> {
                    LagoMobileAccStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            QyAccStatisticsReporter()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, nodeInfo, acctMode, countryFlag, disName, dnsServer, vpnLocation ->
                            startAcc(qyAccGameInfo, nodeInfo, acctMode, false, dnsServer, false, countryFlag, disName, vpnLocation)
                        }
                    )
                }

                QyAccStrategy.Vmos.value -> {
                    VmosAccStrategy(
                        0L,
                        QyAccProcessStrategy.StrategyConfig(),
                        if (getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true) {
                            FastAttemptReporter()
                        } else {
                            null
                        },
                        ::handleHttpError,
                        { qyAccGameInfo, nodeInfo, acctMode, countryFlag, disName, dnsServer, vpnLocation ->
                            startAcc(qyAccGameInfo, nodeInfo, acctMode, false, dnsServer, false, countryFlag, disName, vpnLocation)
                        }
                    )
                }

                else -> {
                    throw RuntimeException(application.getString(R.string.msg_acc_strategy_mismatch))
                }
            }


            // The strategy is launched before the leftover process checks, so it already exists
            // when stopAccWithKillPids or checkBindVpnService runs.
            this.processStrategy?.isAccRunning()
            this.processStrategy?.launch()
            // Any listener from an earlier init is dropped, so nothing is notified until a new
            // listener is set.
            this.checkVpnListener = null

            val pidCheckFlag = 1
            val qyVpnExistPid = SdkUtils.instance.saveVpnPid(application, pidCheckFlag)
            val qyProxyExistPid = SdkUtils.instance.saveProxyPid(application, pidCheckFlag)
            SdkUtils.instance.logLong("=====加速进程检查====qyVpnExistPid:${qyVpnExistPid}====qyProxyExistPid:${qyProxyExistPid}")
            // A negative pid is treated as no running process. Only when neither the VPN nor the
            // proxy process is found are the pids from the previous run used instead.
            if (qyVpnExistPid < 0 && qyProxyExistPid < 0) {
                if (isForceKillExistVpn == true) {
                    val lastExistQyVpnPid = PrefsStore.getInt(application, "isLastExistQyVpnPid")
                    val lastExistQyProxyPid = PrefsStore.getInt(application, "isLastExistQyProxyPid")
                    SdkUtils.instance.logLong("=====加速进程补充检查Kill====lastExistQyVpnPid:${lastExistQyVpnPid}====lastExistQyProxyPid:${lastExistQyProxyPid}")
                    // The stored pids are removed before the kill is attempted, so a failed kill
                    // is not retried by a later init.
                    PrefsStore.remove(application, "isLastExistQyVpnPid", "isLastExistQyProxyPid")
                    SdkUtils.instance.killVpnProcesses(application, arrayListOf(lastExistQyVpnPid, lastExistQyProxyPid))
                }

            } else {
                if (isForceKillExistVpn == true) {
                    SdkUtils.instance.logLong("=====加速进程强制Kill====执行杀掉服务")
                    stopAccWithKillPids(arrayListOf(qyVpnExistPid, qyProxyExistPid))
                    // Returning here skips the stale notification cleanup below, unlike every
                    // other path through the pid checks.
                    return
                } else {
                    // Only the presence of the key is checked, not its value. If reading the keys
                    // throws, this falls back to false, which leads to rebinding rather than
                    // killing.
                    val isSysApplicationCloseFlag: Boolean = try {
                        PrefsStore.getKeys(application).contains("onSysVpnCloseFlag")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    if (isSysApplicationCloseFlag) {
                        SdkUtils.instance.logLong("=====加速进程已死====执行杀掉服务")
                        stopAccWithKillPids(arrayListOf(qyVpnExistPid, qyProxyExistPid))
                    } else {
                        SdkUtils.instance.logLong("=====加速进程存在====执行重新绑定,qyVpnExistPid:${qyVpnExistPid};qyProxyExistPid:${qyProxyExistPid}")
                        checkBindVpnService(qyVpnExistPid, qyProxyExistPid)
                    }
                }
            }

            // Failures here are only logged, so notification cleanup can never abort init.
            try {
                val lastQyVpnNotifyId = PrefsStore.getInt(application, "lastQyVpnNotifyId")
                val lastQyProxyNotifyId = PrefsStore.getInt(application, "lastQyProxyNotifyId")
                SdkUtils.instance.logLong("=====加速通知检查====lastQyVpnNotifyId:${lastQyVpnNotifyId}====lastQyProxyNotifyId:${lastQyProxyNotifyId}")
                val notifyManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notifyManager?.run {
                    cancel(lastQyVpnNotifyId)
                    cancel(lastQyProxyNotifyId)
                }
            } catch (e: Exception) {
                SdkUtils.instance.logLong("=====加速通知检查====err:${e.message}")
            }
        } else if (qyAccConfig.isDebug) {
            println("=======QyAccelerator==ApplicationContext is Null Or Not App main process execution to initialize the QySdk:QyAccelerator, interrupt initialization process!(processInfo:${Process.myPid()}/${processInfo})")
        }
    }
}
