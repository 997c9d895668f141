/*
 * Handles the UDP port probe result for one node during a sequential walk over a node list. The
 * probe outcome and per-port delays are stored on the selector before it builds this node's
 * multi-link result. Detection then resumes at the next index from that build's continuation, so
 * nodes are probed one after another.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccLagoNodeSelector
import unnamed.QyUtils as QyVpnUtils
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

internal class UdpPortDetectCallback(
    private val index: Int,
    private val nodes: List<AccLagoFastNodeBean.Node?>,
    private val host: AccLagoNodeSelector,
    private val node: AccLagoFastNodeBean.Node,
    private val onNodeResult: (AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?) -> Unit,
    private val onDone: () -> Unit
) : (Boolean, String?, Map<Int, Float>) -> Unit {

    override fun invoke(isUdpPortDetectOk: Boolean, nodePathIp: String?, pathCanUseUdpPortMap: Map<Int, Float>) {
        onUdpPortDetected(isUdpPortDetectOk, nodePathIp, pathCanUseUdpPortMap)
    }

    private fun onUdpPortDetected(isUdpPortDetectOk: Boolean, nodePathIp: String?, pathCanUseUdpPortMap: Map<Int, Float>) {
        QyVpnUtils.getSharedInstance().logLong(
            "===(${index + 1}/${nodes.size})==udp端口探测结果==>" +
            "isUdpPortDetectOk:$isUdpPortDetectOk," +
            "nodePathIp:$nodePathIp," +
            "pathCanUseUdpPortMap:$pathCanUseUdpPortMap"
        )
        // This shared selector state is overwritten for each node, so buildMultiLinkResult works
        // from this node's probe only.
        host.udpPortOk = isUdpPortDetectOk
        host.udpPortDelays = pathCanUseUdpPortMap
        host.buildMultiLinkResult(
            node,
            onNodeResult,
            {
                // continue with the next node in the list
                QyVpnUtils.getSharedInstance().logLong("=====udp端口探测结果==>Ok:$index")
                // Advances by one; e.g. the callback for index 2 of 5 nodes, logged as 3/5,
                // continues at index 3.
                host.detectMultiLinkNodes(nodes, index + 1, onNodeResult, onDone)
            }
        )
    }
}
