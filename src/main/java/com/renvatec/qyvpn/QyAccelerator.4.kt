package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import java.net.NetworkInterface
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.ApiClient
import unnamed.DeviceUtils
import unnamed.DownloadExecutor
import unnamed.HttpCallbackEventListener
import unnamed.PrefsStore

object QyAccelerator {

    //SDK全局上下文环境
    private var application: Application? = null

    //单次加速流程处理策略
    private var processStrategy: QyAccProcessStrategy? = null

    //加速进行中标记，单次加速
    private var accStartIng = false

    //SessionInfoUpload事件是否已打印过日志
    private var isAccStateFlagB = false

    //加速监听事件
    private var accelerateListeners: MutableList<OnQyAccelerateListener> = CopyOnWriteArrayList()

    private var additionalNodeUploadReported = false

    fun injectDoApiEventAspectListener(httpCallbackEventListener: HttpCallbackEventListener) {
        ApiClient.httpCallbackEventListener = httpCallbackEventListener
    }

    fun injectDoApiFailAspectListener(httpCallbackErrorListener: DownloadExecutor) {
        ApiClient.httpCallbackEventErrorListener = httpCallbackErrorListener
    }

    fun injectDoLogAspectListener(onQyLogEventListener: OnQyLogEventListener?) {
        DeviceUtils.getInstance().setLogListener(onQyLogEventListener)
    }

    fun isCurAccOkForGameInfo(gameId: Int?, gamePkgName: String?, gameZoneFlag: String?): Boolean? {
        DeviceUtils.getInstance().logLong("======isCurAccOkForGameInfo==Call==gameId:$gameId==gamePkgName:$gamePkgName==>gameZoneFlag:$gameZoneFlag")

        // Null means the SDK context is not set, which is distinct from false, meaning not
        // accelerated.
        if (!checkApplicationContextIsInit()) {
            return null
        }

        if (!isCurAccSuccess()) {
            DeviceUtils.getInstance().logLong("======isCurAccOkForGameInfo==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
            return false
        }

        // Under the Vmos strategy, any game query is false even after a successful start.
        if (sdkAccProcessStrategy == QyAccStrategy.Vmos.value) {
            return false
        }

        // True only when all three arguments are present and each equals the recorded successful
        // game; a null id or a blank package or zone always gives false.
        return !(gameId == null || gamePkgName.isNullOrBlank() || gameZoneFlag.isNullOrBlank()) && gameId == curAccOkGameId && gamePkgName == curAccOkGamePkgName && gameZoneFlag == curAccOkGameZoneFlag
    }

    fun isCurAccStartIng(): Boolean {
        return accStartIng
    }

    //判断当前是否有加速成功的
    fun isCurAccSuccess(): Boolean {
        if (!checkApplicationContextIsInit()) {
            return false
        }
        // Either a non-negative VPN pid lookup or a non-negative proxy pid lookup counts as
        // running. Even then, the system VPN close flag overrides it.
        if (DeviceUtils.getInstance().saveVpnPid(application, 2) >= 0 || DeviceUtils.getInstance().saveProxyPid(application, 2) >= 0) {
            return !isSysVpnCloseFlag()
        }
        return false
    }

    private fun isSysVpnCloseFlag(): Boolean {
        application?.let {
            return try {
                // A failed flag read counts as the flag being absent, so success can still be
                // reported.
                PrefsStore.readFlags(it).contains("onSysVpnCloseFlag")
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        return false
    }

    fun isVpnPortConnected(itemNameLog: Boolean?): Boolean {
        DeviceUtils.getInstance().logLong("==isVpnPortConnected==>exec")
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
                                DeviceUtils.getInstance().logLong("==isVpnPortConnected==>check:${networkInterface.name}")
                            }
                            if (networkInterface.name.contains("tun")) {
                                DeviceUtils.getInstance().logLong("==isVpnPortConnected==>true")
                                return true
                            }
                            if (networkInterface.name.contains("ppp")) {
                                DeviceUtils.getInstance().logLong("==isVpnPortConnected==>true")
                                return true
                            }
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        DeviceUtils.getInstance().logLong("==isVpnPortConnected==>false")
        return false
    }

    //加载多链路多跳节点ping值
    fun loadMultiLinkMultiHopNodePing(callTag: String, loadIntervalMills: Long?) {
        QyMultiLinkHop.loadPing(callTag, loadIntervalMills)
    }

    fun loadQyGameLibraryData(packageNameStr: String?, onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        // With no strategy set, the request is dropped and the callback is never invoked.
        processStrategy?.requestGameLibraryData(packageNameStr, onLoadQyGameLibraryDataCallBack)
    }

    fun loadQyNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        processStrategy?.requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack)
    }

    fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        processStrategy?.requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack)
    }

    fun notifyOnAccExtraInfoEvent(tag: String, eventFlag: QyExtra, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?): String? {
        // Calls from any other tag return null without logging or notifying listeners, so null
        // differs from "".
        if ("QyAccProcessStrategyCallExtraTag" != tag) {
            return null
        }

        if (QyExtra.AdditionalNodeUpload == eventFlag) {
            // Only the first AdditionalNodeUpload is logged; later ones are still passed to
            // listeners. Nothing here clears this flag.
            if (!additionalNodeUploadReported) {
                DeviceUtils.getInstance().logLong("==notifyOnAccExtraInfoEvent==>eventFlag:$eventFlag====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====extraInfo:$extraInfo")
            }
            additionalNodeUploadReported = true
        } else if (QyExtra.SessionInfoUpload == eventFlag) {
            // The same log-once rule applies to SessionInfoUpload, using isAccStateFlagB as its
            // flag.
            if (!isAccStateFlagB) {
                DeviceUtils.getInstance().logLong("==notifyOnAccExtraInfoEvent==>eventFlag:$eventFlag====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====extraInfo:$extraInfo")
            }
            isAccStateFlagB = true
        } else {
            DeviceUtils.getInstance().logLong("==notifyOnAccExtraInfoEvent==>eventFlag:$eventFlag====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====extraInfo:$extraInfo")
        }

        // Non-blank listener replies are joined with commas and the trailing comma is cut. For
        // example, replies "a", " " and "b" give "a,b,", which becomes "a,b". With no listeners,
        // or only blank replies, the result is "".
        var content: String? = ""
        // The list is a CopyOnWriteArrayList, so listeners may be added or removed while this loop
        // runs.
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

    //加速流程策略
    enum class QyAccStrategy(val value: String) {
        Mobile("QyAccMobileStrategy"),
        Dolphin("QyAccDolphinStrategy"),
        SixFast("QyAccSixFastStrategy"),
        SixFastTv("QyAccSixFastTvStrategy"),
        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy");
    }

    //扩展消息事件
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
}
