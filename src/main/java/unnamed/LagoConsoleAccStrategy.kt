/*
 * Subclasses QyAccProcessStrategyImpl, forwarding every constructor argument unchanged, and
 * overrides two hooks. The node latency result goes to a NodeSpeedTestFinishedHandler holding this
 * strategy. The CN2 speed test reports to a Cn2LoadResultHandler, which receives everything it
 * needs to continue. The two internal functions are the entry points those handlers call back
 * into.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest

/**
 * The LagoConsole strategy: the SixFast flow, whose node latency result and CN2 speed tests go
 * through its own callbacks, which start CN2 and the split flow without a zone name.
 */
class LagoConsoleAccStrategy(
    serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (HttpErrorException?) -> Boolean,
    startGameAccForStartVpn: (QyAcctGameInfo, QyAcctNodeBean.Node, QyAccelerator.QyAccModel,
                              Boolean, DomainSplitFlowConfig.NsServer?) -> Unit
) : QyAccProcessStrategyImpl(serverDiffMills, constantVariableBean, qyAccStatistics, checkHttpErrorCodeHint,
    startGameAccForStartVpn) {

    /**
     * The handler receives only the strategy, the game info and acctMode.
     */
    override fun nodeSpeedTestCallback(info: QyAcctGameInfo, acctMode: String, bean: AccForeignNodeBean) =
        NodeSpeedTestFinishedHandler(this, info, acctMode)

    override fun runCn2LoadTest(server: DomainSplitFlowConfig.Cn2Info.Server, bean: AccCn2NodeInfoBean,
                                info: QyAcctGameInfo, node: QyAcctNodeBean.Node, flag: String,
                                zoneName: String?, blackList: ArrayList<String>?) {
        // Runs the test on the bean's cn2_config with the same false and 0 arguments that
        // GameCn2NodeCallback uses. HttpErrorHintFunction takes step errors, and
        // Cn2LoadResultHandler gets server, bean, node, flag and blackList to carry on.
        QyAccSpeedTest.instance.runSpeedTest(bean.cn2_config, false, 0, HttpErrorHintFunction(this),
            Cn2LoadResultHandler(server, bean, this, info, node, flag, blackList))
    }

    /**
     * Passes null as the fourth argument of checkCn2AndStart. Being internal, it is reachable only
     * within the module.
     */
    internal fun fetchCn2NodeAndStart(info: QyAcctGameInfo, node: QyAcctNodeBean.Node, flag: String,
                                      blackList: ArrayList<String>?) =
        checkCn2AndStart(info, node, flag, null, blackList)

    /**
     * Passes null in the same fourth position of startCn2NodeAcc, along with the server prepared
     * by the CN2 step.
     */
    internal fun fetchSplitFlowAndStart(info: QyAcctGameInfo, node: QyAcctNodeBean.Node, flag: String,
                                        blackList: ArrayList<String>?, server: DomainSplitFlowConfig.Cn2Info.Server) =
        startCn2NodeAcc(info, node, flag, null, blackList, server)
}
