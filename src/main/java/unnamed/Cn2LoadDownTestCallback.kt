/*
 * Chains two CN2 speed-test results for one server. The result passed to invoke sets cn2Check and
 * may replace server_addr. A further runSpeedTest on bean.cn2_config then sets cn2DnCheck and may
 * replace download_server_addr. CN2 node acceleration starts only from inside that inner callback,
 * using the updated server.
 */
package unnamed

import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccSpeedTest

internal class Cn2LoadDownTestCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val bean: AccCn2NodeInfoBean,
    private val strategy: QyAccProcessStrategyImpl,
    private val info: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node,
    private val mode: String,
    private val zoneName: String?,
    private val ipList: ArrayList<String>?
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        QyUtils.getSharedInstance().logLong("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")

        // The flag is 1 on success and 0 otherwise. The address is replaced only when a non-empty
        // IP came back, so a success with a null or empty IP keeps the old server_addr.
        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
        }

        // HTTP errors from this run go to checkHttpErrorCodeHint, and its Boolean result is handed
        // back to runSpeedTest.
        QyAccSpeedTest.getInstance().runSpeedTest(bean.cn2_config, true, 0,
            { strategy.checkHttpErrorCodeHint(it) },
            { isDownSuccess, cn2DownIp, speedDownVal ->
                QyUtils.getSharedInstance().logLong("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")

                server.cn2DnCheck = if (isDownSuccess) 1 else 0
                if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                    server.download_server_addr = cn2DownIp
                }

                // Both check flags are already written when this runs, so startCn2NodeAcc sees the
                // results of both tests.
                strategy.startCn2NodeAcc(info, node, mode, zoneName, ipList, server)
            })
    }
}
