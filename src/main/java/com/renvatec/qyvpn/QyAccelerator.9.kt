package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import unnamed.QyAccUtils
import unnamed.VpnIpEntry
import unnamed.VpnStartConfig

class QyAccelerator {
    @JvmField
    var application: Application? = null
    @JvmField
    var checkVpnListener: OnQyCheckVpnListener? = null
    @JvmField
    var accErrMsg: String? = null
    @JvmField
    var addrIp: String? = null
    @JvmField
    var accOkPort: Int? = null
    @JvmField
    var accOkGameName: String? = null
    @JvmField
    var accOkGameId: Int? = null
    @JvmField
    var accOkZoneFlag: String? = null
    @JvmField
    var accOkZoneName: String? = null
    @JvmField
    var accOkZoneId: Int? = null
    @JvmField
    var nodeLostCount: Int? = null

    /**
     * 代理服务模式
     *
     * @property serviceFlag 服务标识
     * @property apiFlag 接口设备标识
     */
    enum class QyAccModel(
        val serviceFlag: String,
        val apiFlag: String? = null
    ) {
        QyVpn("qyvpn", "qy-vpn"),
        QyProxy("qyproxy", "qyproxy")
    }

    /**
     * 加速服务渠道
     *
     * @property value 渠道值
     */
    enum class QyAccStrategy( val value:String) {
        Mobile("QyAccMobileStrategy"),
        Dolphin("QyAccDolphinStrategy"),
        SixFast("QyAccSixFastStrategy"),
        SixFastTv("QyAccSixFastTvStrategy"),
        LagoConsole("QyAccLagoConsoleStrategy"),
        LagoMobile("QyAccLagoMobileStrategy"),
        Vmos("QyAccVmosStrategy"),
    }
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
        blackList: ArrayList<VpnIpEntry>,
        whiteList: ArrayList<VpnIpEntry>,
        dns:ArrayList<String>,
        notifyTitle: String,
        smallLogoResId: Int?,
        largeLogoResId: Int?,
        isHotspot: Boolean,
        flowRoute: DomainSplitFlowConfig.NsServer?,
        qyGameAreaChannel: String,
        qyProxyGameConfigJson:String,
        networkReachablePort: Int,
        autoDualChannel: Boolean,
        dualChannelConfigJson: String?,
        notifyParam:String,
        selectZoneFlag:String
    ) {

        val userToken = this.qyUserToken
        // A missing or blank token stops acceleration and returns before any field is written, so
        // the previous session's values stay in place.
        if (userToken.isNullOrBlank()) {
            stopAcc(
                QyAccReportStatistics.StopAccForCase.StartVpnBeforeClose,
                application?.getString(R.string.msg_start_before_close)
            )
            return
        }
        this.addrIp = addrIP
        this.accOkPort = addrPort
        this.accOkGameId = gameId
        this.accOkGameName = gameName
        // accErrMsg holds the game package name here, and the log line below prints it as
        // GamePkgName.
        this.accErrMsg = gamePackageName
        this.accOkZoneFlag = zoneFlag
        this.accOkZoneId = zoneId
        this.accOkZoneName = zoneName
        // nodeLostCount is set to the same port that vpnBean.timeout receives further down.
        this.nodeLostCount = networkReachablePort
        // The log records the user name but never userPw.
        QyAccUtils.getInstance().logLong("====startVpnParam=====>" + "Ip:" + this.addrIp +
                ",Port:" + this.accOkPort + ",User:" + userName + ",GameId:" + this.accOkGameId +
                ",GameName:" + this.accOkGameName +
                ",GamePkgName:" + this.accErrMsg + ",ZoneFlag:" + this.accOkZoneFlag +
                ",ZoneId:" + this.accOkZoneId + ",ZoneName:" + this.accOkZoneName +
                ",AccMode:" + accMode + ",allowedPackageName:" + allowedPackageName
        )
        val vpnBean = VpnStartConfig()
        vpnBean.verbose = true
        vpnBean.message = this.qyAccConfig?.logFolder
        vpnBean.note = this.qyAccConfig?.logFileName
        vpnBean.logEncrypt = this.qyAccConfig?.isLogEncrypt ?: false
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
        // With no flowRoute, the maps and lists stay empty, httpServerIp stays "" and the HTTP
        // port falls back to -1.
        if (null != flowRoute) {
            // Empty maps and lists are skipped, leaving the containers empty rather than null.
            flowRoute.tcp_server_ip?.let { if (it.isNotEmpty()) serverList.putAll(it) }
            flowRoute.server_ip?.let { if (it.isNotEmpty()) extrasList.putAll(it) }
            flowRoute.server_port?.let { if (it.isNotEmpty()) portList.putAll(it) }
            flowRoute.virtual_ip?.let { if (it.isNotEmpty()) virtualIpList.addAll(it) }
            flowRoute.http_server_ip?.let { if (it.isNotEmpty()) httpServerIp = it }
            httpServerPort = flowRoute.http_server_port?.toInt()
        }
        vpnBean.headers = serverList
        vpnBean.extras = extrasList
        vpnBean.serverPort = portList
        vpnBean.names = virtualIpList
        vpnBean.httpServerIp = httpServerIp
        vpnBean.lastIndex = httpServerPort ?: -1//http端口
        vpnBean.tagSet = HashSet<String>()
        vpnBean.placeholderPkgUsed = false
        // Only the Vmos strategy accepts a null or empty allowedPackageName. Every other strategy
        // dereferences it with !!, which throws on null.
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
            // A blank game package name is left out, and the allowed packages are still added.
            if(!gamePackageName.isNullOrBlank()){
                vpnBean.tagSet.add(gamePackageName)
            }
            vpnBean.tagSet.addAll(allowedPackageName!!)
            vpnBean.tagSet.add("com.android.systemui")
            vpnBean.tagSet.add("com.huawei.desktop.systemui")
            vpnBean.tagSet.add("com.huawei.profile")
        }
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
        // This modifies the caller's blackList, and each call appends the accelerator address
        // again. It reaches vpnBean.items only when localVpnFlag is false.
        blackList.add(VpnIpEntry(addrIp))
        // In local VPN mode, both caller lists are ignored and a single fixed entry is used
        // instead.
        if(localVpnFlag){
            vpnBean.entries.add(VpnIpEntry("192.168.1.1"))
        }else{
            // Non-empty lists are copied, so items and entries are never null, only empty.
            if(whiteList.size > 0){
                vpnBean.entries.addAll(whiteList)
            }
            if(blackList.size > 0){
                vpnBean.items.addAll(blackList)
            }
        }
        vpnBean.content = userName
        vpnBean.author = userPw
        vpnBean.description = addrIp
        // accOkPort was set from addrPort above, so the -1 fallback is not reached on this path.
        vpnBean.port = accOkPort ?: -1
        vpnBean.summary = accOkGameName
        // Only serviceFlag is sent; apiFlag of the mode is not used here.
        vpnBean.title = accMode.serviceFlag
        vpnBean.url = QyAccUtils.getInstance().getDeviceId2(application)
        vpnBean.sender = qyGameAreaChannel
        vpnBean.keyword = qyProxyGameConfigJson
        vpnBean.host = qyAccConfig?.sdkChannelName
        vpnBean.proxy = qyAccConfig?.sdkChannelVersion
        // With no config, the session upload size becomes 0, the client type becomes -1, and the
        // log encryption flag becomes false.
        vpnBean.retryCount = qyAccConfig?.sessionUploadSize ?: 0
        vpnBean.receiver = selectZoneFlag
        // The check listener is cleared before startAcc runs.
        this.checkVpnListener = null
        startAcc(vpnBean)
    }

}
