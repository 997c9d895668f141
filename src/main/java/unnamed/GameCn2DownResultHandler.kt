/*
 * Handles the result of the downstream CN2 speed test and then moves the acceleration flow on. It
 * writes the down-check flag and any new download address into the shared server object and
 * reports both to statistics. It then calls strategy.loadFiveTupleNode with the context captured
 * at construction. It implements a three-argument function so it can be passed straight to
 * runSpeedTest, and invoke only forwards to onDownResult.
 */
package unnamed

import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONArray
import org.json.JSONObject

class GameCn2DownResultHandler(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: GameAccStrategy,
    private val loadSpeed: Int,
    private val gameInfo: QyAcctGameInfo,
    private val json: JSONObject,
    private val useExclusiveNode: Boolean,
    private val zoneId: String,
    private val nodeType: Int,
    private val zoneCode: String,
    private val nodeArray: JSONArray?
) : Function3<Boolean, String?, Int, Unit> {

    override fun invoke(isDownSuccess: Boolean, cn2DownIpAddress: String?, criticalFactor: Int) {
        onDownResult(isDownSuccess, cn2DownIpAddress, criticalFactor)
    }

    fun onDownResult(isDownSuccess: Boolean, cn2DownIpAddress: String?, criticalFactor: Int) {
        QyUtils.getSharedInstance().logLong("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIpAddress,speedDownVal:$criticalFactor")
        // The flag is 1 only when hotUpdate is on and the test succeeded; a success with hotUpdate
        // off still gives 0.
        val downloadStatus = if (strategy.hotUpdate && isDownSuccess) 1 else 0
        server.cn2DnCheck = downloadStatus
        // A failed test or an empty IP leaves the earlier download_server_addr in place.
        if (isDownSuccess && !cn2DownIpAddress.isNullOrEmpty()) {
            server.download_server_addr = cn2DownIpAddress
            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(null, cn2DownIpAddress)
        }
        // Speed info is reported even on failure, with only the down-side values filled in and
        // nulls in the load positions.
        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
            null,
            null,
            server.cn2DnCheck,
            criticalFactor.toFloat()
        )
        strategy.reportStatistics?.setApiCode(223)
        // Node loading goes ahead whether or not the downstream test succeeded.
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
}
