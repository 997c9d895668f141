/*
 * Adapts an eight-argument node latency result to an optional six-argument callback. Each result
 * is logged first, then the first six values are forwarded. The selected node object shows up only
 * in the log, and the selected node list is dropped entirely.
 */
package unnamed

import unnamed.QyUtils as VpnLogger

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.functions.Function6
import kotlin.jvm.functions.Function8
import kotlin.jvm.internal.Lambda

/**
 * When the callback is null, invoking this only logs the result.
 */
class NodeLatencyCallback(
    @JvmField val callback: Function6<Boolean, String?, String?, Int?, String?, Float?, Unit>?
) : Lambda<Unit>(8),
    Function8<Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?, Unit> {
    override fun invoke(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        selectNodeList: List<String>?
    ) {
        // The callback entry point delegates unchanged, so onLatencyResult can also be called
        // directly with the same effect.
        onLatencyResult(
            isSuccess,
            nodeName,
            nodeIp,
            nodePort,
            nodeMode,
            speedVal,
            selectNode,
            selectNodeList
        )
    }

    fun onLatencyResult(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        selectNodeList: List<String>?
    ) {
        // The log line includes selectNode but not selectNodeList.
        VpnLogger.getSharedInstance().logLong("=======node延迟测速最终结果=====>isSuccess:${isSuccess}," +
                "nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort," +
                "nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
        // The safe call skips forwarding when no callback was supplied; the node object and the
        // list never reach the callback.
        this.callback?.invoke(isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal)
    }
}
