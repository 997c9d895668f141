/*
 * Gathers the results of hop checks into two lists the caller owns. Each non-null hop object is
 * appended to the shared JSON array, and its node, if there is one, is converted and added to the
 * node list.
 */
package unnamed

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray
import org.json.JSONObject

class CollectNodeCallback(
    private val hopArray: JSONArray,
    private val collectedNodes: ArrayList<QyAcctNodeBean.Node>
) : Function4<AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?, Unit> {
    override fun invoke(node: AccLagoFastNodeBean.Node?, hop: JSONObject?, index: Int?, tag: String?) {
        collectNode(node, hop, index, tag)
    }

    private fun collectNode(node: AccLagoFastNodeBean.Node?, hop: JSONObject?, index: Int?, tag: String?) {
        // A null hop discards the whole call, even when a node is supplied.
        if (hop != null) {
            hopArray.put(hop)
            if (node != null) {
                collectedNodes.add(node.convertNodeBeanToQyAcctNodeBean())
            }
        }
    }
}
