/*
 * Receives the Down speed-test result for a CN2 server, writes the outcome onto that server
 * object, and then returns control to the strategy to fetch split-flow config and start. It is
 * chained after the Load test by Cn2LoadResultHandler, so it sees the server as the Load step left
 * it.
 */
package unnamed

import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import unnamed.QyUtils as AccLogger

//第一个参数wide为Down测速结果 第二个参数为Down的IP 第三个参数为Down的耗时
internal class Cn2DownResultHandler(
        private val server: DomainSplitFlowConfig.Cn2Info.Server,
        private val owner: LagoConsoleAccStrategy,
        private val gameInfo: QyAcctGameInfo,
        private val node: QyAcctNodeBean.Node,
        private val tag: String,
        private val nodeList: ArrayList<String>?
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(
            wide: Boolean,
            cn2DownIp: String?,
            speedDownVal: Int
    ) {

        AccLogger.getSharedInstance().logLong("======cn2测速Down结果==>isDownSuccess:$wide,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")
        //服务器DOWN是否测速成功(1 成功 0不成功)
        server.cn2DnCheck = if (wide) 1 else 0
        // The download address is replaced only when the test succeeded and gave a non-empty IP;
        // for example, wide=true with a null IP still sets cn2DnCheck to 1 but keeps the old
        // address.
        if (wide && !cn2DownIp.isNullOrEmpty()) {
            //赋最优DOWN线路IP或域名
            server.download_server_addr = cn2DownIp
        }

        // This runs whatever the outcome, so a failed Down test still goes on to the split-flow
        // fetch with the unchanged server.
        owner.fetchSplitFlowAndStart(gameInfo, node, tag, nodeList, server)
    }
}
