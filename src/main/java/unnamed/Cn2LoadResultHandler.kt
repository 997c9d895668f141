/*
 * Handles the CN2 Load speed-test result by setting the server's check flag, adopting the returned
 * IP as server_addr on success, and then starting the Down speed test with the same config. The
 * same server, strategy and game context go into Cn2DownResultHandler, so both results land on one
 * server object before the strategy resumes.
 */
package unnamed

import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import unnamed.QyUtils as AccLogger

//第一个参数为Load测速结果 第二个参数为Load的IP 第三个参数为Load的耗时
internal class Cn2LoadResultHandler(
        private val server: DomainSplitFlowConfig.Cn2Info.Server,
        private val bean: AccCn2NodeInfoBean,
        private val owner: LagoConsoleAccStrategy,
        private val gameInfo: QyAcctGameInfo,
        private val node: QyAcctNodeBean.Node,
        private val tag: String,
        private val nodeList: ArrayList<String>?
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(
            isSuccess: Boolean,
            cn2Ip: String?,
            speedVal: Int
    ) {
        AccLogger.getSharedInstance()
                .logLong("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
        server.cn2Check = if (isSuccess) 1 else 0
        // As with Down, only a success with a non-empty IP overrides server_addr.
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
        }
        // The Down test runs even after a failed Load; its errors are routed to
        // HttpErrorHintFunctionSecond and its result to Cn2DownResultHandler.
        QyAccSpeedTest.getInstance().runSpeedTest(
                bean.cn2_config,
                true,
                0,
                HttpErrorHintFunctionSecond(owner),
                Cn2DownResultHandler(server, owner, gameInfo, node, tag, nodeList)
        )
    }
}
