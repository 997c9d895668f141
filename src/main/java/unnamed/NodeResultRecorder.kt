/*
 * Collects probe outcomes through a four-argument function. A non-null JSONObject counts as
 * success: it is appended to jsonArray, and the node, if present, is converted and added to
 * nodeList. A null JSONObject records a failure in the shared refs.
 */
package unnamed

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 节点结果记录器
 *
 * 探测成功时把节点的 JSON 写入 jsonArray，并把转换后的节点加入 nodeList；
 * 失败时记录错误码和错误信息。
 */
class NodeResultRecorder(
    private val jsonArray: JSONArray,
    private val nodeList: ArrayList<QyAcctNodeBean.Node>,
    private val errorCodeRef: ValueRef<Int?>,
    private val errorInfoRef: ValueRef<String?>
) : Function4<AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?, Unit> {

    override fun invoke(
        node: AccLagoFastNodeBean.Node?,
        jsonObject: JSONObject?,
        errorCode: Int?,
        errorInfo: String?
    ) {
        if (jsonObject != null) {
            jsonArray.put(jsonObject)
            node?.let { nodeItem ->
                val qyAcctNode = nodeItem.convertNodeBeanToQyAcctNodeBean()
                nodeList.add(qyAcctNode)
            }
        } else {
            errorCodeRef.value = errorCode
            val existing = errorInfoRef.value
            val separator = if (existing.isNullOrBlank()) "" else ","
            // Only the latest error code is kept, but error infos build up separated by commas.
            // For example, "a" followed by "b" leaves "a,b".
            errorInfoRef.value = "${if (existing.isNullOrBlank()) "" else existing}$separator$errorInfo"
        }
    }
}
