package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.utils.QyAccSpeedTest

import java.util.Random

import org.json.JSONObject

/**
 * Handles the CN2 node response: fills server with CN2 addresses and ports, picks load and
 * download addresses by speed test or at random, then passes the same arguments on to
 * invokeLoadFiveTupleNode.
 */
class Cn2NodeCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val outer: AccProcessStrategy,
    private val info: QyAcctGameInfo,
    private val json: JSONObject,
    private val assigned: Boolean,
    private val routeKey: String?,
    private val portIndex: Int,
    private val nodeKey: String?
) : UploadCallback {

    override fun onResponse(response: String) {
        val cn2Info = JsonHelper.fromJson(response, AccCn2NodeInfoBean::class.java)

        // A missing response or cn2_config raises event 260 and stops here, so the five-tuple
        // stage never runs.
        if (cn2Info == null || cn2Info.cn2_config == null) {
            val accelerator = QyAccelerator.peekInstance()
            accelerator?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 260,
                QyAccelerator.peekInstance()?.getQyApplication()?.getString(R.string.msg_game_cn2_null),
                outer.gameInfo.getGameId(), outer.gameInfo.getGameName()
            )
            return
        }

        // 保存 cn2 info 到 node
        cn2Info.cn2_config.cn2_load_ip?.let { server.setCn2Addrs(it) }
        cn2Info.cn2_config.cn2_down_ip?.let { server.setCn2DownloadAddrs(it) }
        cn2Info.cn2_config.cn2_bgp_ip?.let { server.bgpAddrs = it }

        // Only the tun2socks entry sets the port list; with several, the last one wins, and with
        // none the list stays unchanged.
        cn2Info.cn2_config.proxy_port_list?.forEach { proxyPort ->
            if (proxyPort?.proxy_name == "tun2socks") {
                server.setPortList(proxyPort.port)
            }
        }

        val accelerator = QyAccelerator.peekInstance()
        // A null accelerator or a false flag takes the random path.
        if (accelerator?.qyAccConfig?.isSpeedCn2 == true) {
            // CN2 节点测速（Load）
            QyAccSpeedTest.getInstance().startSpeedTest(
                cn2Info.cn2_config,
                false,
                0,
                { e -> outer.getHttpErrorHintChecker().invoke(e) },
                { isSuccess, ip, speedVal ->
                    AccLogger.getInstance().logLong(
                        "======cn2测速Load结果==>isSuccess:" + isSuccess + ",cn2Ip:" + ip + ",speedVal:" + speedVal
                    )
                    // The flag is 1 only when the strategy enables the check and this load test
                    // succeeded; a failed test stores 0 even when enabled.
                    server.setCn2Check(if (AccProcessStrategy.isCn2CheckEnabled(outer) && isSuccess) 1 else 0)
                    // A failed test or an empty ip keeps the server address it already had.
                    if (isSuccess && !ip.isNullOrEmpty()) {
                        server.setServer_addr(ip)
                        val qyAccReportStatistics = outer.getReportStatistics()
                        qyAccReportStatistics?.setQyAcctStatisticsCn2NodeInfo(ip)
                    }
                    val qyAccReportStatistics = outer.getReportStatistics()
                    qyAccReportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                        server.getCn2Check(), speedVal.toFloat()
                    )

                    // CN2 节点测速（Down）
                    QyAccSpeedTest.getInstance().startSpeedTest(
                        cn2Info.cn2_config,
                        true,
                        0,
                        { e -> outer.getHttpErrorHintChecker().invoke(e) },
                        { downSuccess, downIp, dnSpeedVal ->
                            AccLogger.getInstance().logLong(
                                "======cn2测速Down结果==>isDownSuccess:" + downSuccess + ",cn2DownIp:" + downIp + ",speedDownVal:" + dnSpeedVal
                            )
                            server.setCn2DnCheck(if (AccProcessStrategy.isCn2CheckEnabled(outer) && downSuccess) 1 else 0)
                            if (downSuccess && !downIp.isNullOrEmpty()) {
                                server.setDownload_server_addr(downIp)
                                val qyAccReportStatistics = outer.getReportStatistics()
                                qyAccReportStatistics?.setQyAcctStatisticsCn2NodeInfo(null, downIp)
                            }
                            val qyAccReportStatistics = outer.getReportStatistics()
                            qyAccReportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                null, null, server.getCn2DnCheck(),
                                dnSpeedVal.toFloat()
                            )
                            outer.getReportStatistics()?.setApiCode(223)
                            // The next stage starts only here, after the download test, which
                            // itself starts only inside the load test's callback, so the two tests
                            // run one after the other.
                            AccProcessStrategy.invokeLoadFiveTupleNode(
                                outer,
                                info,
                                json,
                                assigned,
                                routeKey,
                                portIndex,
                                nodeKey,
                                server
                            )
                        }
                    )
                }
            )
        } else {
            // 未开启测速：随机选取 cn2_load_ip 与 cn2_down_ip 并上报
            if (cn2Info.cn2_config.cn2_load_ip != null && cn2Info.cn2_config.cn2_load_ip.isNotEmpty()) {
                val nextInt = Random().nextInt(cn2Info.cn2_config.cn2_load_ip.size)
                // Always true: nextInt(size) returns 0 to size-1, so a size of 3 gives 0, 1 or 2.
                // The isNotEmpty test above keeps nextInt from receiving 0.
                if (nextInt >= 0 && nextInt < cn2Info.cn2_config.cn2_load_ip.size) {
                    server.setCn2Check(if (AccProcessStrategy.isCn2CheckEnabled(outer)) 1 else 0)
                    val cn2Addr = cn2Info.cn2_config.cn2_load_ip[nextInt]
                    // A null entry keeps the previous address, but the check flag above is still
                    // set.
                    if (cn2Addr != null) {
                        server.setServer_addr(cn2Addr)
                        outer.getReportStatistics()
                            ?.setQyAcctStatisticsCn2NodeInfo(cn2Addr)
                    }
                    // Reports 1 here, not the value stored by setCn2Check, and passes no speed
                    // value.
                    outer.getReportStatistics()?.setQyAcctStatisticsCn2SpeedInfo(1)
                }
            }
            if (cn2Info.cn2_config.cn2_down_ip != null && cn2Info.cn2_config.cn2_down_ip.isNotEmpty()) {
                val nextInt = Random().nextInt(cn2Info.cn2_config.cn2_down_ip.size)
                if (nextInt >= 0 && nextInt < cn2Info.cn2_config.cn2_down_ip.size) {
                    server.setCn2DnCheck(if (AccProcessStrategy.isCn2CheckEnabled(outer)) 1 else 0)
                    val cn2DowAddr = cn2Info.cn2_config.cn2_down_ip[nextInt]
                    if (cn2DowAddr != null) {
                        server.setDownload_server_addr(cn2DowAddr)
                        outer.getReportStatistics()
                            ?.setQyAcctStatisticsCn2NodeInfo(null, cn2DowAddr)
                    }
                    outer.getReportStatistics()?.setQyAcctStatisticsCn2SpeedInfo(
                        null, null, 1, null
                    )
                }
            }
            // Both paths set code 223 just before the five-tuple stage.
            outer.getReportStatistics()?.setApiCode(223)
            AccProcessStrategy.invokeLoadFiveTupleNode(
                outer,
                info,
                json,
                assigned,
                routeKey,
                portIndex,
                nodeKey,
                server
            )
        }
    }

    override fun onError(e: HttpErrorException?) {
        AccLogger.getInstance()
            .logLong("=====load====cn2====err=>(" + e?.getErrorCode() + ")" + e?.getErrorInfo())
        // If the checker handles the error, event 261 is not raised.
        if (outer.getHttpErrorHintChecker().invoke(e)) return
        val accelerator = QyAccelerator.peekInstance()
        accelerator?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag", 261,
            QyAccelerator.peekInstance()?.getQyApplication()?.getString(R.string.msg_game_cn2_fail),
            outer.gameInfo.getGameId(), outer.gameInfo.getGameName()
        )
    }
}
