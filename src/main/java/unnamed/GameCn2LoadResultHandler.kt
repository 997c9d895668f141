/*
 * Handles the result of the upstream (load) CN2 speed test and then starts the downstream test. It
 * sets cn2Check and, on success, server_addr on the shared server object, and reports both to
 * statistics. It then runs a second speed test with a GameCn2DownResultHandler that carries the
 * same context. So the load result is always recorded before the download test begins, and
 * loadFiveTupleNode is reached only through the down handler.
 */
package unnamed

import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import org.json.JSONArray
import org.json.JSONObject

class GameCn2LoadResultHandler(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: GameAccStrategy,
    private val bean: AccCn2NodeInfoBean,
    private val gameInfo: QyAcctGameInfo,
    private val json: JSONObject,
    private val useExclusiveNode: Boolean,
    private val zoneId: String,
    private val nodeType: Int,
    private val zoneCode: String,
    private val nodeArray: JSONArray?
) : Function3<Boolean, String?, Int, Unit> {

    override fun invoke(isLoadSuccess: Boolean, cn2LoadIpAddress: String?, criticalFactor: Int) {
        onLoadResult(isLoadSuccess, cn2LoadIpAddress, criticalFactor)
    }

    fun onLoadResult(isLoadSuccess: Boolean, cn2LoadIpAddress: String?, criticalFactor: Int) {
        QyUtils.getSharedInstance().logLong("======cn2测速Load结果==>"+"isSuccess:$isLoadSuccess,cn2Ip:$cn2LoadIpAddress,"+"speedVal:$criticalFactor")

        // The flag is 1 only with hotUpdate on and a successful test; any other combination gives
        // 0.
        val loadStatus = if (strategy.hotUpdate && isLoadSuccess) 1 else 0
        server.cn2Check = loadStatus
        // A failed test or an empty IP keeps the previous server_addr.
        if (isLoadSuccess && !cn2LoadIpAddress.isNullOrEmpty()) {
            server.server_addr = cn2LoadIpAddress
            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2LoadIpAddress, null)
        }
        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
            server.cn2Check,
            criticalFactor.toFloat(),
            null,
            null
        )
        // The down test is started whatever the load outcome, with true and
        // HttpErrorHintFilterSecond instead of the load test's false and HttpErrorHintFilter. This
        // load test's criticalFactor is passed on as the handler's loadSpeed.
        QyAccSpeedTest.getInstance().runSpeedTest(bean.cn2_config,
            true,
            0,
            HttpErrorHintFilterSecond(strategy),
            GameCn2DownResultHandler(
                server,
                strategy,
                criticalFactor,
                gameInfo,
                json,
                useExclusiveNode,
                zoneId,
                nodeType,
                zoneCode,
                nodeArray
            ))
        return
    }
}
