/*
 * Handles the reply to a CN2 node request on behalf of a DolphinAccStrategy and prepares its
 * shared Server object before the five-tuple stage. It parses the JSON into AccCn2NodeInfoBean and
 * copies the address lists and the tun2socks port into server. If speed testing is enabled, it
 * runs a load test and then a download test, nesting the second inside the first's callback.
 * Otherwise it picks one address from each list at random. Both paths record results on
 * outer.reportStatistics, set API code 223 and call loadFiveTupleNode, while a missing config or
 * an HTTP error instead sends a VPN event (260 or 261) and stops the chain.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.utils.QyAccSpeedTest

import java.util.Random
import unnamed.QyUtils as AccLogger

import org.json.JSONObject

/**
 * Handles the CN2 node response: fills server with CN2 addresses and ports, picks load and
 * download addresses by speed test or at random, then passes the same arguments on to
 * loadFiveTupleNode.
 */
class Cn2NodeCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val outer: DolphinAccStrategy,
    private val info: QyAcctGameInfo,
    private val json: JSONObject,
    private val assigned: Boolean,
    private val routeKey: String,
    private val portIndex: Int,
    private val nodeKey: String
) : UploadCallback {

    override fun onResponse(response: String) {
        val cn2Info = JsonHelper.fromJson(response, AccCn2NodeInfoBean::class.java)

        // A parse failure and a reply without cn2_config are treated alike. Event 260 goes out
        // with the current focus game package and zone, and loadFiveTupleNode is never reached.
        if (cn2Info == null || cn2Info.cn2_config == null) {
            val accelerator = QyAccelerator.peekInstance()
            accelerator?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 260,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                outer.constantVariableBean.curFocusAccGamePkgName, outer.constantVariableBean.curFocusAccGameZoneFlag
            )
            return
        }

        // 保存 cn2 info 到 node
        cn2Info.cn2_config.cn2_load_ip?.let { server.cn2Addrs = it }
        // Only non-null lists overwrite the server fields, so a list absent from the reply leaves
        // whatever server already held.
        cn2Info.cn2_config.cn2_down_ip?.let { server.cn2DownloadAddrs = it }
        cn2Info.cn2_config.cn2_bgp_ip?.let { server.bgpAddrs = it }

        // Entries with any other proxy_name are ignored, and if several are named tun2socks, the
        // last one's port wins.
        cn2Info.cn2_config.proxy_port_list?.forEach { proxyPort ->
            if (proxyPort?.proxy_name == "tun2socks") {
                server.portList = proxyPort.port
            }
        }

        val accelerator = QyAccelerator.peekInstance()
        // The flag must be exactly true, so a missing accelerator or config falls through to
        // random selection.
        if (accelerator?.qyAccConfig?.isSpeedCn2 == true) {
            // CN2 节点测速（Load）
            QyAccSpeedTest.getInstance().runSpeedTest(
                cn2Info.cn2_config,
                false,
                0,
                { e -> outer.getHttpErrorHint().invoke(e) },
                { isSuccess, ip, speedVal ->
                    AccLogger.getInstance().logLong(
                        "======cn2测速Load结果==>isSuccess:" + isSuccess + ",cn2Ip:" + ip + ",speedVal:" + speedVal
                    )
                    // cn2Check becomes 1 only when hotUpdate is set and the load test succeeded.
                    // Any other combination gives 0, and the speed report below is sent either
                    // way.
                    server.cn2Check = if (outer.hotUpdate && isSuccess) 1 else 0
                    // On a failed test or an empty ip, server_addr keeps its earlier value.
                    if (isSuccess && !ip.isNullOrEmpty()) {
                        server.server_addr = ip
                        val qyAccReportStatistics = outer.reportStatistics
                        qyAccReportStatistics?.setQyAcctStatisticsCn2NodeInfo(ip)
                    }
                    val qyAccReportStatistics = outer.reportStatistics
                    qyAccReportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                        server.cn2Check, speedVal.toFloat()
                    )

                    // CN2 节点测速（Down）
                    QyAccSpeedTest.getInstance().runSpeedTest(
                        cn2Info.cn2_config,
                        true,
                        0,
                        { e -> outer.getHttpErrorHint().invoke(e) },
                        { downSuccess, downIp, dnSpeedVal ->
                            AccLogger.getInstance().logLong(
                                "======cn2测速Down结果==>isDownSuccess:" + downSuccess + ",cn2DownIp:" + downIp + ",speedDownVal:" + dnSpeedVal
                            )
                            // This mirrors the load case. cn2DnCheck is 1 only for hotUpdate plus
                            // a successful download test.
                            server.cn2DnCheck = if (outer.hotUpdate && downSuccess) 1 else 0
                            if (downSuccess && !downIp.isNullOrEmpty()) {
                                server.download_server_addr = downIp
                                val qyAccReportStatistics = outer.reportStatistics
                                qyAccReportStatistics?.setQyAcctStatisticsCn2NodeInfo(null, downIp)
                            }
                            val qyAccReportStatistics = outer.reportStatistics
                            qyAccReportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                null, null, server.cn2DnCheck,
                                dnSpeedVal.toFloat()
                            )
                            // This handoff sits inside the download callback, so it runs once,
                            // only after both test results have been recorded on server.
                            outer.reportStatistics?.setApiCode(223)
                            outer.loadFiveTupleNode(
                                info,
                                json,
                                assigned,
                                routeKey,
                                portIndex,
                                nodeKey,
                                null,
                                server
                            )
                        }
                    )
                }
            )
        } else {
            // 未开启测速：随机选取 cn2_load_ip 与 cn2_down_ip 并上报
            if (cn2Info.cn2_config.cn2_load_ip != null && cn2Info.cn2_config.cn2_load_ip.isNotEmpty()) {
                // nextInt(size) yields 0 to size-1. For example, a list of 3 gives index 0, 1 or
                // 2, which the bounds test then accepts.
                val nextInt = Random().nextInt(cn2Info.cn2_config.cn2_load_ip.size)
                if (nextInt >= 0 && nextInt < cn2Info.cn2_config.cn2_load_ip.size) {
                    // No test ran, so cn2Check depends on hotUpdate alone, and speed info is
                    // reported as 1 even if the chosen entry is null.
                    server.cn2Check = if (outer.hotUpdate) 1 else 0
                    val cn2Addr = cn2Info.cn2_config.cn2_load_ip[nextInt]
                    // A null element leaves server_addr unchanged, although cn2Check was already
                    // set.
                    if (cn2Addr != null) {
                        server.server_addr = cn2Addr
                        outer.reportStatistics
                            ?.setQyAcctStatisticsCn2NodeInfo(cn2Addr)
                    }
                    outer.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                }
            }
            // The download list is handled independently of the load list. If it is null or empty,
            // cn2DnCheck and download_server_addr stay untouched.
            if (cn2Info.cn2_config.cn2_down_ip != null && cn2Info.cn2_config.cn2_down_ip.isNotEmpty()) {
                val nextInt = Random().nextInt(cn2Info.cn2_config.cn2_down_ip.size)
                if (nextInt >= 0 && nextInt < cn2Info.cn2_config.cn2_down_ip.size) {
                    server.cn2DnCheck = if (outer.hotUpdate) 1 else 0
                    val cn2DowAddr = cn2Info.cn2_config.cn2_down_ip[nextInt]
                    if (cn2DowAddr != null) {
                        server.download_server_addr = cn2DowAddr
                        outer.reportStatistics
                            ?.setQyAcctStatisticsCn2NodeInfo(null, cn2DowAddr)
                    }
                    // The value 1 goes in the third position, the slot the speed branch fills with
                    // cn2DnCheck, and the fourth (speed) is left null.
                    outer.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                        null, null, 1, null
                    )
                }
            }
            // Same API code and same arguments as the speed branch, so loadFiveTupleNode sees one
            // server shape from either path.
            outer.reportStatistics?.setApiCode(223)
            outer.loadFiveTupleNode(
                info,
                json,
                assigned,
                routeKey,
                portIndex,
                nodeKey,
                null,
                server
            )
        }
    }

    /**
     * Logs the error code and info, then lets outer's error hint claim the error. Only when the
     * hint returns false is event 261 sent, and loadFiveTupleNode is not called in either case.
     */
    override fun onError(e: HttpErrorException?) {
        AccLogger.getInstance()
            .logLong("=====load====cn2====err=>(" + e?.errorCode + ")" + e?.errorInfo)
        if (outer.getHttpErrorHint().invoke(e)) return
        val accelerator = QyAccelerator.peekInstance()
        accelerator?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag", 261,
            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
            outer.constantVariableBean.curFocusAccGamePkgName, outer.constantVariableBean.curFocusAccGameZoneFlag
        )
    }
}
