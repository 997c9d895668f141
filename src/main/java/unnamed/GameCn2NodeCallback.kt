/*
 * Handles the response to the CN2 node-info request. On a usable response it copies the load,
 * download and BGP address lists and the tun2socks port list into the shared server object. When
 * the accelerator config enables isSpeedCn2, it then runs the chained load and down speed tests.
 * Otherwise it picks a random load IP and a random download IP itself and continues to
 * loadFiveTupleNode. A missing body or cn2_config, or an HTTP error the strategy does not handle,
 * ends the flow with a VPN event (260 or 261) instead.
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
import org.json.JSONArray
import org.json.JSONObject

class GameCn2NodeCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: GameAccStrategy,
    private val gameInfo: QyAcctGameInfo,
    private val json: JSONObject,
    private val useExclusiveNode: Boolean,
    private val zoneId: String,
    private val nodeType: Int,
    private val zoneCode: String,
    private val nodeArray: JSONArray?
) : UploadCallback {

    override fun onResponse(responseBodyStr: String?) {
        // The parsed bean is treated as nullable, so an unparsable body and a body without
        // cn2_config both take the 260 path.
        val cn2NodeInfoBean = JsonHelper.getInstance().fromJson(responseBodyStr, AccCn2NodeInfoBean::class.java) as AccCn2NodeInfoBean?
        if (cn2NodeInfoBean == null || cn2NodeInfoBean.cn2_config == null) {
            // With no accelerator instance the method returns without notifying anyone.
            val accelerator = QyAccelerator.peekInstance() ?: return
            accelerator.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 260, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null), strategy.getConstantVariableBean().curFocusAccGamePkgName, strategy.getConstantVariableBean().curFocusAccGameZoneFlag)
            return
        }
        // Each list is copied only when present; an absent list leaves the server's existing value
        // untouched.
        cn2NodeInfoBean.cn2_config.cn2_load_ip?.let { loadIps -> server.cn2Addrs = loadIps }
        cn2NodeInfoBean.cn2_config.cn2_down_ip?.let { downIps -> server.cn2DownloadAddrs = downIps }
        cn2NodeInfoBean.cn2_config.cn2_bgp_ip?.let { bgpIps -> server.bgpAddrs = bgpIps }
        // Only entries named tun2socks are used, and because the loop does not stop at a match,
        // the last matching entry's port wins.
        cn2NodeInfoBean.cn2_config.proxy_port_list?.let { proxyPorts ->
            for (proxyPort in proxyPorts) {
                if (proxyPort != null && "tun2socks" == proxyPort.proxy_name) {
                    server.portList = proxyPort.port
                }
            }
        }

        val accelerator: QyAccelerator? = QyAccelerator.peekInstance()
        // This path returns right after starting the test, so address choice, statistics and
        // loadFiveTupleNode all happen later in the result handlers.
        if (accelerator?.qyAccConfig?.isSpeedCn2 == true) {
            val cn2LoadStepCallback = HttpErrorHintFilter(strategy)
            val cn2LoadResultHandler = GameCn2LoadResultHandler(
                server,
                strategy,
                cn2NodeInfoBean,
                gameInfo,
                json,
                useExclusiveNode,
                zoneId,
                nodeType,
                zoneCode,
                nodeArray
            )

            QyAccSpeedTest.getInstance().runSpeedTest(
                cn2NodeInfoBean.cn2_config,
                false,
                0,
                cn2LoadStepCallback,
                cn2LoadResultHandler
            )
            return
        }

        // 不进行测速时，分别为上下行CN2线路判定是否进行随机使用
        var loadIps = cn2NodeInfoBean.cn2_config.cn2_load_ip

        if (!loadIps.isNullOrEmpty()) {
            // nextInt(n) returns 0 to n-1, so with 3 load IPs the index is 0, 1 or 2 and the range
            // check below holds for any non-empty list.
            val randomIndex = Random().nextInt(cn2NodeInfoBean.cn2_config.cn2_load_ip.size)
            if (randomIndex >= 0 && randomIndex < cn2NodeInfoBean.cn2_config.cn2_load_ip.size) {
                // Unlike the speed-test path, there is no success condition here, so the flag
                // depends only on hotUpdate.
                server.cn2Check = if (strategy.hotUpdate) 1 else 0

                val ip = cn2NodeInfoBean.cn2_config.cn2_load_ip[randomIndex]
                // A null entry at the picked index leaves server_addr unchanged, yet the load
                // status below is still reported as 1.
                ip?.let {
                    server.server_addr = it
                    // Set statistics for Load CN2 IP.
                    strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(it,null)
                }
                // Report the load check status as 1.
                strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(1,null,null,null)
            }
        }

        var downloadIps = cn2NodeInfoBean.cn2_config.cn2_down_ip
        // The download IP is picked independently of the load pick. If either list is missing or
        // empty, nothing is set for that direction and the flow still continues to
        // loadFiveTupleNode.
        if (!downloadIps.isNullOrEmpty()) {
            val randomIndex2 = Random().nextInt(cn2NodeInfoBean.cn2_config.cn2_down_ip.size)
            if (randomIndex2 >= 0 && randomIndex2 < cn2NodeInfoBean.cn2_config.cn2_down_ip.size) {
                // As on the load side, the flag depends only on hotUpdate.
                server.cn2DnCheck = if (strategy.hotUpdate) 1 else 0

                val ip = cn2NodeInfoBean.cn2_config.cn2_down_ip[randomIndex2]
                ip?.let {
                    server.download_server_addr = it
                    // Set statistics for Download CN2 IP.
                    strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(null,it)
                }
                // Report the down check status as 1.
                strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(null,null,1,null)
            }
        }

        // Report API code 223.
        strategy.reportStatistics?.setApiCode(223)
        // Continue with the next acceleration step.
        strategy.loadFiveTupleNode(
            gameInfo,
            json,
            useExclusiveNode,
            zoneId,
            nodeType,
            zoneCode,
            nodeArray,
            server
        )
        return
    }

    /**
     * On an HTTP error the flow ends here and loadFiveTupleNode is never called.
     */
    override fun onError(httpError: HttpErrorException?) {
        // Log the CN2 line loading failure.
        QyUtils.getSharedInstance().logLong("=====load====cn2====err=>(${httpError?.errorCode})${httpError?.errorInfo}")

        // Delegate HTTP error handling to the strategy. If it handles it, we stop.
        if (strategy.getHttpErrorHint().invoke(httpError)) return

        // Get the instance of the QyAccelerator.
        val accelerator = QyAccelerator.peekInstance() ?: return

        // Event 261 carries the failure message and the focused game's package name and zone flag,
        // read from the strategy's constant bean.
        accelerator.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag",
            261,
            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
            strategy.getConstantVariableBean().curFocusAccGamePkgName,
            strategy.getConstantVariableBean().curFocusAccGameZoneFlag
        )
        return
    }
}
