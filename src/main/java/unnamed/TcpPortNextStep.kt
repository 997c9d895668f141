/*
 * Runs after one node's multi-link result is built. It logs the index and asks the detector to
 * probe from index + 1, passing resultCallback and onFinished along unchanged.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccNetworkDetector
import unnamed.QyUtils as AccLogger
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

/**
 * TCP端口检测完成后的回调
 *
 * 记录日志后继续检测下一个节点。
 */
class TcpPortNextStep(
    private val index: Int,
    private val detector: AccNetworkDetector,
    private val nodes: List<AccLagoFastNodeBean.Node?>,
    private val resultCallback: Function4<AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?, Unit>,
    private val onFinished: Function0<Unit>
) : Function0<Unit> {

    override fun invoke() {
        AccLogger.getSharedInstance().logLong("=====tcp端口探测结果==>Ok:$index")
        detector.detectMultiLinkNodes(nodes, index + 1, resultCallback, onFinished)
    }
}
