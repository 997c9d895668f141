/*
 * Takes a CN2 load speed-test result for one server, then chains a download speed test and finally
 * asks the selector for a five-tuple node. Each phase sets a 0/1 check flag on the server and
 * replaces that phase's address only on success with a non-empty IP. Each phase also reports node
 * and speed figures to the selector's statistics when present. Node selection runs only from the
 * download callback, so the server carries both results by then.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccLagoNodeSelector
import unnamed.QyUtils as QyVpnUtils
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import org.json.JSONObject

internal class Cn2LoadResultCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val host: AccLagoNodeSelector,
    private val bean: AccCn2NodeInfoBean,
    private val info: QyAcctGameInfo,
    private val jsonObject: JSONObject?
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        onCn2LoadResult(isSuccess, cn2Ip, speedVal)
    }

    private fun onCn2LoadResult(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        QyVpnUtils.getSharedInstance().logLong("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
        // The flag is set before the IP check, so a success with an empty IP still records 1 but
        // keeps the old server_addr.
        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
            val statistics = host.reportStatistics
            statistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)
        }
        val statistics = host.reportStatistics
        // Reported on every outcome, failures included; e.g. a failed load with speedVal 0 reports
        // check 0 and speed 0.0.
        statistics?.setQyAcctStatisticsCn2SpeedInfo(server.cn2Check, speedVal.toFloat())
        // download speed test, run after the load test
        QyAccSpeedTest.getInstance().runSpeedTest(
            bean.cn2_config,
            true,
            0,
            Cn2ErrorFilter(host)
        ) { isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int ->
            QyVpnUtils.getSharedInstance().logLong("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")
            // The download phase mirrors the load phase but writes cn2DnCheck and
            // download_server_addr instead.
            server.cn2DnCheck = if (isDownSuccess) 1 else 0
            if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                server.download_server_addr = cn2DownIp
                val statistics = host.reportStatistics
                statistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = cn2DownIp)
            }
            val statistics = host.reportStatistics
            statistics?.setQyAcctStatisticsCn2SpeedInfo(isDownTransit = server.cn2DnCheck, downBand = speedDownVal.toFloat())
            // Called whether either test passed, so selection always proceeds once the download
            // test reports back.
            host.requestFiveTupleNode(info, jsonObject, server)
        }
    }
}
