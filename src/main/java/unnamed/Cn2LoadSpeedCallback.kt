/*
 * Handles the result of the cn2 load speed test. It records pass or fail in server.cn2Check,
 * adopts a returned address as server_addr, and reports both to the manager's statistics. It then
 * starts the download speed test, whose result Cn2DownloadSpeedCallback handles. The two callbacks
 * run in that order on the same server object, and each fills in its own fields.
 */
package unnamed

import unnamed.AccProcessStrategyImpl as AccProcessManager
import unnamed.QyUtils as LoggerHelper
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import org.json.JSONObject

/**
 * 开始cn2 download测速
 */
internal class Cn2LoadSpeedCallback(
    val server: DomainSplitFlowConfig.Cn2Info.Server,
    val manager: AccProcessManager,
    val bean: AccCn2NodeInfoBean,
    val info: QyAcctGameInfo,
    val obj: JSONObject
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(p1: Boolean, p2: String?, p3: Int) {
        val isSuccess: Boolean = p1
        val cn2Ip: String? = p2
        val speedVal: Int = p3

        LoggerHelper.getInstance().logLong(
            "======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal"
        )

        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess) {
            if (!cn2Ip.isNullOrEmpty()) {
                // On success with a null or empty cn2Ip, server_addr stays unchanged and no node
                // info is reported.
                server.server_addr = cn2Ip
                manager.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)
            }
        }

        manager.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(
            isLoadTransit = server.cn2Check,
            loadBand = speedVal.toFloat()
        )

        // Runs whether or not the load test succeeded. The error predicate defers to the manager's
        // HTTP error check each time it is asked.
        QyAccSpeedTest.getInstance().runSpeedTest(
            bean.cn2_config,
            true,
            0,
            ErrorPredicateCopy(manager),
            Cn2DownloadSpeedCallback(server, manager, speedVal, info, obj)
        )
    }

}
