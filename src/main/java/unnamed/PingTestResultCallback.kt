/*
 * Turns the final result of a node latency test into the seven-argument shape that
 * MultiZonePingCallback accepts, always with the speed-test flag set to true. When the test fails
 * and random fallback is on, a random node from the given list is reported as a success with speed
 * -1. Otherwise the tested values pass through unchanged, and nothing happens if onResult is null.
 */
package unnamed

import unnamed.QyUtils as LogUtils

import com.renvatec.qyvpn.bean.QyAcctNodeBean

import java.util.Random

internal class PingTestResultCallback(
    private val emptyRandom: Boolean?,
    private val nodes: List<QyAcctNodeBean.Node>,
    private val onResult: ((Boolean, Boolean, String?, String?, Int?, String?, Float?) -> Unit)?
) : (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?) -> Unit {
    override fun invoke(p1: Boolean, p2: String?, p3: String?, p4: Int?, p5: String?, p6: Float?, p7: QyAcctNodeBean.Node?, p8: List<String>?) {
        this.onPingTestResult(p1, p2, p3, p4, p5, p6, p7, p8)
    }

    fun onPingTestResult(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        resultList: List<String>?
    ) {
        LogUtils.getSharedInstance()
            .logLong("=======node\u5ef6\u8fdf\u6d4b\u901f\u6700\u7ec8\u7ed3\u679c=====>isSuccess:$isSuccess,isEmptyRandom:$emptyRandom,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
        val nodesSize = nodes.size
        // A failed test with random fallback enabled reports a randomly picked node instead
        val index = if (isSuccess || emptyRandom != true || nodesSize == 0) -1 else Random().nextInt(nodesSize)
        // An index of -1 selects pass-through, and a null emptyRandom counts as off. For example,
        // a failed test over 5 nodes with emptyRandom true picks an index from 0 to 4 and reports
        // that node's name, public IP, UDP ping port and protocol.
        if (index < 0 || index >= nodesSize || this.nodes[index] == null) {
            this.onResult?.invoke(isSuccess, true, nodeName, nodeIp, nodePort, nodeMode, speedVal)
        } else {
            this.onResult?.invoke(
                true,
                true,
                this.nodes[index].node_name,
                this.nodes[index].public_ip,
                this.nodes[index].udping_port,
                this.nodes[index].support_protocol,
                -1f/*no speed*/
            )
        }
    }
}
