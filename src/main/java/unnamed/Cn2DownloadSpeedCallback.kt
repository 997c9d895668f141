/*
 * Handles the result of the cn2 download speed test. It records on the server whether the download
 * test passed and adopts a returned download address. It reports both to the manager's statistics,
 * then hands the server to manager.fetchFiveTupleNode so the flow continues.
 */
package unnamed

import unnamed.AccProcessStrategyImpl as AccProcessManager
import unnamed.QyUtils as LoggerHelper
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

/**
 * 结束cn2 download测速
 */
internal class Cn2DownloadSpeedCallback(
    val server: DomainSplitFlowConfig.Cn2Info.Server,
    val manager: AccProcessManager,
    val speedVal: Int,
    val info: QyAcctGameInfo,
    val obj: JSONObject
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(p1: Boolean, p2: String?, p3: Int) {
        val isDownSuccess: Boolean = p1
        val cn2DownIp: String? = p2
        val speedDownVal: Int = p3

        LoggerHelper.getInstance().logLong(
            "======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal"
        )

        // Set before the statistics report below, because that report reads cn2DnCheck: 1 means
        // the download test passed, 0 that it failed.
        server.cn2DnCheck = if (isDownSuccess) 1 else 0
        if (isDownSuccess) {
            // On success with a null or empty address, download_server_addr keeps its old value
            // and no node info is reported.
            if (!cn2DownIp.isNullOrEmpty()) {
                server.download_server_addr = cn2DownIp
                manager.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = cn2DownIp)
            }
        }

        manager.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
            isDownTransit = server.cn2DnCheck,
            downBand = speedDownVal.toFloat()
        )

        // Reached on both success and failure, so a failed download test still lets the flow go
        // on.
        manager.fetchFiveTupleNode(info, obj, server)
    }
}
