/*
 * Handles the result of the second CN2 speed test, which Cn2LoadSpeedCallback starts, and finishes
 * the speed-test path. It records pass or fail in server.cn2DnCheck. When a non-empty IP came
 * back, it takes that IP as the download address. It reports both to the strategy's statistics,
 * then hands the same server to strategy.loadFiveTupleNode.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import unnamed.QyUtils as AccUtils

class Cn2DownSpeedCallback(server: DomainSplitFlowConfig.Cn2Info.Server, strategy: QyAccSixFastTvStrategy, loadSpeed: Int, gameInfo: QyAcctGameInfo, node: QyAcctNodeBean.Node) : Function3<Boolean, String?, Int, Unit> {
    private val server = server
    private val strategy = strategy
    private val loadSpeed = loadSpeed
    private val gameInfo = gameInfo
    private val node = node
    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccUtils.getInstance().logLong("======cn2测速Down结果==>isDownSuccess:${isDownSuccess},cn2DownIp:${cn2DownIp},speedDownVal:${speedDownVal}")
        server.cn2DnCheck = if (isDownSuccess) 1 else 0
        // A failed test or an empty IP leaves download_server_addr unchanged.
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            server.download_server_addr = cn2DownIp
            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp)
        }
        // Reports the measured download speed from this stage.
        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(null, null, server.cn2DnCheck, speedDownVal.toFloat())
        // This runs whether the test passed or not, so node loading still continues.
        strategy.loadFiveTupleNode(gameInfo, node, server)
    }
}
