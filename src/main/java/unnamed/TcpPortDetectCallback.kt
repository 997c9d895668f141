/*
 * Handles the TCP port probe result for the node at index. It stores the success flag and the
 * port-to-delay map on the detector, then has the detector build this node's multi-link result. A
 * TcpPortNextStep is handed along to continue with the next node. The detector fields are set
 * before buildMultiLinkResult is called.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccNetworkDetector
import unnamed.QyUtils as AccLogger
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

/**
 * TCP端口检测回调函数
 *
 * 保存检测结果后生成节点结果，完成时交给 TcpPortNextStep 继续下一个节点。
 */
class TcpPortDetectCallback(
    private val index: Int,
    private val nodes: List<AccLagoFastNodeBean.Node?>,
    private val detector: AccNetworkDetector,
    private val node: AccLagoFastNodeBean.Node,
    private val resultCallback: Function4<AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?, Unit>,
    private val onFinished: Function0<Unit>
) : Function3<Boolean, String?, Map<Int, Float>, Unit> {

    override fun invoke(isTcpPortDetectOk: Boolean, nodePathIp: String?, pathCanUseTcpPortMap: Map<Int, Float>) {
        // The position is shown 1-based, so index 0 of 3 nodes logs "(1/3)".
        AccLogger.getSharedInstance().logLong(
            "===(${index + 1}/${nodes.size})==tcp端口探测结果==>isTcpPortDetectOk:$isTcpPortDetectOk,nodePathIp:$nodePathIp,pathCanUseTcpPortMap:$pathCanUseTcpPortMap"
        )
        detector.tcpPortOk = isTcpPortDetectOk
        detector.tcpPortDelays = pathCanUseTcpPortMap
        detector.buildMultiLinkResult(
            node,
            resultCallback,
            TcpPortNextStep(index, detector, nodes, resultCallback, onFinished)
        )
    }
}
