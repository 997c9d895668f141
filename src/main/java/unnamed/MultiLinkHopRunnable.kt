/*
 * Runs one step of a sequential walk over the hop list. Non-empty hop results are passed to
 * onHopResult together with the tag and the collected nodes, while an empty array is only logged.
 * The owner is then asked to process the entry at hopIndex + 1 with the same callbacks, so every
 * step reports in the same way.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccConfigManager
import unnamed.QyUtils as AccLogger
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray

class MultiLinkHopRunnable(
    private val hopArray: JSONArray,
    private val onHopResult: Function3<String, JSONArray, ArrayList<QyAcctNodeBean.Node>, Unit>,
    private val hopTag: String,
    private val collectedNodes: ArrayList<QyAcctNodeBean.Node>,
    private val owner: AccConfigManager,
    private val hops: List<AccLagoFastNodeBean?>?,
    private val hopIndex: Int,
    private val onDone: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        runHop()
    }

    /**
     * The walk advances on both branches, so an empty hop never stalls it.
     */
    private fun runHop() {
        if (hopArray.length() > 0) {
            onHopResult(hopTag, hopArray, collectedNodes)
        } else {
            AccLogger.getSharedInstance().logLong("=====handle====multiLinkHop==other====skip=>$hopTag")
        }
        // Continue with the next hop entry
        owner.collectMultiZoneNodes(hops, hopIndex + 1, onHopResult, onDone)
    }
}
