/*
 * Handles one zone's ping result in a chain that walks the zone list one index at a time. A
 * reachable node becomes a JSON object with address, port and area, which is passed to onSuccess.
 * Control then returns to the strategy for the next index, with the same nodes, zones and
 * callbacks.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticNodeMultiBean

import org.json.JSONObject

internal class MultiZonePingCallback(
    private val area: String,
    private val onSuccess: (timeOutObj: JSONObject) -> Unit,
    private val strategy: GameAccStrategy,
    private val nodes: Map<String, List<AccDomesticNodeMultiBean.Node?>?>,
    private val zones: List<String>,
    private val index: Int,
    private val onDone: (() -> Unit)?
) : (Boolean, Boolean, String?, String?, Int?, String?, Float?) -> Unit {
    override fun invoke(p1: Boolean, p2: Boolean, p3: String?, p4: String?, p5: Int?, p6: String?, p7: Float?) {
        this.onMultiZonePingResult(p1, p2, p3, p4, p5, p6, p7)
    }

    /*Reports a reachable zone node, then pings the next zone*/
    fun onMultiZonePingResult(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?
    ) {
        QyUtils.getSharedInstance()
            .logLong("======multiZonePingTestCheck($area)==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal")
        // A success with a blank IP is treated as a miss: nothing is reported, but the chain still
        // moves on.
        if (isSuccess && !nodeIp.isNullOrBlank()) {
            val jsonObject = JSONObject()
            jsonObject.put("address", nodeIp)
            // The port comes from the accelerator config, not from the ping result, so the
            // nodePort argument is only logged.
            jsonObject.put(
                "port",
                QyAccelerator.peekInstance()?.qyAccConfig?.accMultiZonePort
            )
            jsonObject.put("area", area)
            onSuccess.invoke(jsonObject)
        }
        // This runs on both outcomes, so one unreachable zone does not stop the remaining zones
        // from being pinged.
        strategy.pingMultiZoneNodes(nodes, zones, index + 1, onSuccess, onDone)
    }
}
