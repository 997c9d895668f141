/*
 * Receives the CN2 node response for one server and fills the shared
 * DomainSplitFlowConfig.Cn2Info.Server with the load, download and BGP address lists and the
 * tun2socks port. When the accelerator config enables CN2 speed testing, it starts the speed-test
 * chain of Cn2LoadSpeedCallback, then Cn2DownSpeedCallback. Otherwise it picks one load address
 * and one download address at random. Both paths lead to strategy.loadFiveTupleNode on the same
 * server object. A missing config or a request error is reported through notifyOnVpnEventCallBack
 * instead, with code 260 or 261.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import java.util.Random
import unnamed.QyUtils as AccLog
import unnamed.QyUtils as AccUtils
import unnamed.JsonHelper
import unnamed.UploadCallback

class Cn2NodeCallback(
    val server: DomainSplitFlowConfig.Cn2Info.Server,
    val strategy: QyAccSixFastTvStrategy,
    val info: QyAcctGameInfo,
    val node: QyAcctNodeBean.Node
) : UploadCallback {

    override fun onResponse(response: String?) {
        // A parse that yields null, or a bean without cn2_config, goes to the else branch, which
        // reports event 260 and writes nothing to server.
        val bean = JsonHelper.fromJson(response, AccCn2NodeInfoBean::class.java) as AccCn2NodeInfoBean?
        if (bean?.cn2_config != null) {
            // Each list is copied only when present, so a missing field keeps the server's
            // previous value.
            if (bean.cn2_config.cn2_load_ip != null) {
                server.cn2Addrs = bean.cn2_config.cn2_load_ip
            }
            if (bean.cn2_config.cn2_down_ip != null) {
                server.cn2DownloadAddrs = bean.cn2_config.cn2_down_ip
            }
            if (bean.cn2_config.cn2_bgp_ip != null) {
                server.bgpAddrs = bean.cn2_config.cn2_bgp_ip
            }
            if (bean.cn2_config.proxy_port_list != null) {
                // If several entries are named tun2socks, the port of the last one wins; other
                // proxy names are ignored.
                for (v in bean.cn2_config.proxy_port_list) {
                    if (v?.proxy_name == "tun2socks") {
                        server.portList = v.port
                    }
                }
            }

            // 开启cn2测速时进行测速，否则根据服务端下发的数据进行随机
            val application = QyAccelerator.peekInstance()
            val config = application?.qyAccConfig
            // A missing application or config is treated the same as speed testing being turned
            // off.
            if (application != null && config != null && config.isSpeedCn2) {
                val cn2Callback = Cn2LoadSpeedCallback(server, strategy, bean, info, node)
                QyAccSpeedTest.getInstance().runSpeedTest(bean.cn2_config, false, 0, Cn2CheckErrorFilter(strategy), cn2Callback)
            } else {
                //server Load
                if (bean.cn2_config.cn2_load_ip != null && bean.cn2_config.cn2_load_ip.isNotEmpty()) {
                    // nextInt(size) yields 0 to size-1, so with three load IPs, i is 0, 1 or 2.
                    val i = Random().nextInt(bean.cn2_config.cn2_load_ip.size)
                    if (i >= 0 && i < bean.cn2_config.cn2_load_ip.size) {
                        // cn2Check is set and 1 is reported even if the chosen entry is null; in
                        // that case server_addr stays unchanged.
                        server.cn2Check = 1
                        val serverAddr = bean.cn2_config.cn2_load_ip[i]
                        if (serverAddr != null) {
                            server.server_addr = serverAddr
                            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(serverAddr)
                        }
                        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                    }
                }
                // The download address is picked independently of the load address; a null or
                // empty list leaves cn2DnCheck and download_server_addr untouched.
                if (bean.cn2_config.cn2_down_ip != null && bean.cn2_config.cn2_down_ip.isNotEmpty()) {
                    val i = Random().nextInt(bean.cn2_config.cn2_down_ip.size)
                    if (i >= 0 && i < bean.cn2_config.cn2_down_ip.size) {
                        server.cn2DnCheck = 1
                        val downAddr = bean.cn2_config.cn2_down_ip[i]
                        if (downAddr != null) {
                            server.download_server_addr = downAddr
                            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(null, downAddr)
                        }
                        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(null, null, 1, null)
                    }
                }
                // This is reached whether or not either list had entries.
                strategy.loadFiveTupleNode(info, node, server)
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 260, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                strategy.constantVariableBean.curFocusAccGamePkgName, strategy.constantVariableBean.curFocusAccGameZoneFlag)
        }
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        AccLog.log(StringBuilder("=====load====cn2====err=>(").append(httpErrorException?.errorCode).append(')'), httpErrorException?.errorInfo, AccUtils.getInstance())
        // If the strategy's error check returns true, the 261 failure event is skipped; the error
        // has still been logged above.
        if (strategy.checkHttpErrorCodeHint.invoke(httpErrorException)) return
        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag", 261, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
            strategy.constantVariableBean.curFocusAccGamePkgName, strategy.constantVariableBean.curFocusAccGameZoneFlag)
    }

}
