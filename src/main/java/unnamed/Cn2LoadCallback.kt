/*
 * Handles the HTTP reply that carries CN2 node configuration for one zone server. It parses the
 * reply, then copies the load, download and BGP address lists and the tun2socks port list into the
 * zone bean. When the accelerator config enables CN2 speed testing, it passes the config to the
 * speed test along with an error filter and a result callback that continue the flow. Otherwise it
 * picks random load and download addresses itself and asks the loader for the five-tuple node. A
 * reply with no config raises VPN event 260, and an HTTP error raises event 261 unless the
 * loader's error-code check returns true; both carry the focused game package and zone flag.
 */
package unnamed

import unnamed.QyAccStrategyImpl as MultiZoneLoader
import unnamed.UploadCallback as HttpCallback
import unnamed.QyUtils as QyAccUtils
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import org.json.JSONObject
import java.util.Random

/**
 * 加载CN2节点的回调
 */
class Cn2LoadCallback(
    private val zoneBean: DomainSplitFlowConfig.Cn2Info.Server,
    private val multiZoneLoader: MultiZoneLoader,
    private val gameInfo: QyAcctGameInfo,
    private val loginServerJson: JSONObject?
): HttpCallback {

    override fun onResponse(response: String?) {
        // The parse result may be null, so the null-safe check below treats an unparseable body
        // the same as a body with no cn2_config.
        val cn2NodeInfoBean = JsonHelper.fromJson(response, AccCn2NodeInfoBean::class.java)
        if (cn2NodeInfoBean?.cn2_config != null) {
            // Each list is copied only when present, so a missing field leaves the bean's earlier
            // value in place.
            cn2NodeInfoBean.cn2_config.cn2_load_ip?.also {
                zoneBean.cn2Addrs = it
            }
            cn2NodeInfoBean.cn2_config.cn2_down_ip?.also {
                zoneBean.cn2DownloadAddrs = it
            }
            cn2NodeInfoBean.cn2_config.cn2_bgp_ip?.also {
                zoneBean.bgpAddrs = it
            }
            // Only entries named tun2socks set portList. If several match, the last one wins; if
            // none match, the bean keeps its previous ports.
            cn2NodeInfoBean.cn2_config.proxy_port_list?.forEach {
                if (it?.proxy_name == "tun2socks") {
                    zoneBean.portList = it.port
                }
            }
            // If peekInstance or its config is null, the comparison with true is false and the
            // random-pick branch runs.
            if (QyAccelerator.peekInstance()?.qyAccConfig?.isSpeedCn2 == true) {
                QyAccSpeedTest.getInstance().runSpeedTest(
                    cn2NodeInfoBean.cn2_config,
                    false,
                    0,
                    Cn2ErrorFilter(multiZoneLoader),
                    Cn2LoadResultCallback(zoneBean, multiZoneLoader, cn2NodeInfoBean, gameInfo, loginServerJson)
                )
            } else {
                if (!cn2NodeInfoBean.cn2_config.cn2_load_ip.isNullOrEmpty()) {
                    // Picks a uniformly random entry: with three load addresses, each has a
                    // one-in-three chance.
                    val randomIndex = Random().nextInt(cn2NodeInfoBean.cn2_config.cn2_load_ip.size)
                    if (randomIndex in 0 until cn2NodeInfoBean.cn2_config.cn2_load_ip.size) {
                        // cn2Check is set to 1 even when the picked entry is null, and in that
                        // case server_addr keeps its old value.
                        zoneBean.cn2Check = 1
                        cn2NodeInfoBean.cn2_config.cn2_load_ip.get(randomIndex)?.also {
                            zoneBean.server_addr = it
                            multiZoneLoader.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(it)
                        }
                        // Speed info is reported as 1 whenever the load list is non-empty, whether
                        // or not an address was recorded.
                        multiZoneLoader.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                    }
                }
                if (!cn2NodeInfoBean.cn2_config.cn2_down_ip.isNullOrEmpty()) {
                    val randomIndex = Random().nextInt(cn2NodeInfoBean.cn2_config.cn2_down_ip.size)
                    if (randomIndex in 0 until cn2NodeInfoBean.cn2_config.cn2_down_ip.size) {
                        zoneBean.cn2DnCheck = 1
                        cn2NodeInfoBean.cn2_config.cn2_down_ip.get(randomIndex)?.also {
                            zoneBean.download_server_addr = it
                            multiZoneLoader.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = it)
                        }
                        multiZoneLoader.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(isDownTransit = 1)
                    }
                }
                // Runs whether or not either list was empty, so the request uses whatever
                // addresses the bean holds at that point.
                multiZoneLoader.requestFiveTupleNode(gameInfo, loginServerJson, zoneBean)
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 260, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null), multiZoneLoader.constantVariableBean.curFocusAccGamePkgName, multiZoneLoader.constantVariableBean.curFocusAccGameZoneFlag)
        }
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        QyAccUtils.getInstance().logLong("=====load====cn2====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
        // Event 261 is sent only when checkHttpErrorCodeHint returns false for this exception.
        if (!multiZoneLoader.checkHttpErrorCodeHint(httpErrorException)) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 261, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail), multiZoneLoader.constantVariableBean.curFocusAccGamePkgName, multiZoneLoader.constantVariableBean.curFocusAccGameZoneFlag)
        }
    }
}
