/*
 * Handles the first CN2 speed test that Cn2NodeCallback starts, then chains the second one. It
 * stores pass or fail in server.cn2Check and takes the returned IP as server_addr when the test
 * passed with a non-empty IP. It reports both to statistics. It then starts another test on the
 * same cn2_config, whose result goes to Cn2DownSpeedCallback and from there to
 * strategy.loadFiveTupleNode.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import unnamed.QyUtils as AccUtils

class Cn2LoadSpeedCallback(
    server: DomainSplitFlowConfig.Cn2Info.Server,
    strategy: QyAccSixFastTvStrategy,
    bean: AccCn2NodeInfoBean,
    gameInfo: QyAcctGameInfo,
    node: QyAcctNodeBean.Node
) : Function3<Boolean, String?, Int, Unit> {
    private val server = server
    private val strategy = strategy
    private val bean = bean
    private val gameInfo = gameInfo
    private val node = node
    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        AccUtils.getInstance().logLong("======cn2测速Load结果==>isSuccess:${isSuccess},cn2Ip:${cn2Ip},speedVal:${speedVal}")
        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)
        }
        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(server.cn2Check, speedVal.toFloat())
        // The second test starts even when this test failed, so the download stage and node
        // loading still run.
        QyAccSpeedTest.getInstance()
            .runSpeedTest(bean.cn2_config, true, 0, Cn2LoadSpeedErrorFilter(strategy), Cn2DownSpeedCallback(server, strategy, speedVal, gameInfo, node))
    }
}
