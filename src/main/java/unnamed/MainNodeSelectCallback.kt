/*
 * Handles the main-node result of a multi-zone selection. A failure or a blank IP raises the same
 * speed-test or node-select event as the single-node callback and stops there. On success the main
 * node's mode and ping data go to report statistics. The strategy then pings the zone nodes in
 * bean.nodes from index 0, adding entries to a fresh JSONArray through JsonArrayAppender. Its
 * completion lambda logs that array, attaches it to the report and passes it to fetchCn2Node along
 * with the main node's IP and port.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccDomesticNodeMultiBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import org.json.JSONArray
import org.json.JSONObject

/**
 * 参数：isSuccess, isSpeedTest, nodeName, nodeIp, nodePort, nodeType, nodeDelay
 */
class MainNodeSelectCallback(
    private val strategy:GameAccStrategy,
    private val bean: AccDomesticNodeMultiBean,
    private val info: QyAcctGameInfo,
    private val jsonObject: JSONObject,
    private val flag: Boolean
) : (Boolean, Boolean, String?, String?, Int?, String?, Float?) -> Unit {
    override fun invoke(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeType: String?,
        nodeDelay: Float?
    ) {
        QyUtils.getSharedInstance().logLong(
            "=======多区服选择主节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest" +
                    ",nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeType,speedVal:$nodeDelay"
        )
        //节点选择失败
        if (!isSuccess || nodeIp.isNullOrBlank()) {
            // Code 253 pairs with the speed-test failure string and 257 with the node-select
            // failure string.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                if (isSpeedTest)
                    253
                else
                    257,
                QyAccelerator.peekInstance()?.qyApplication?.getString(
                    if (isSpeedTest)
                        R.string.msg_speed_test_fail
                    else
                        R.string.msg_node_select_fail
                ),
                strategy.getConstantVariableBean().curFocusAccGamePkgName,
                strategy.getConstantVariableBean().curFocusAccGameZoneFlag
            )
            return
        }
        strategy.reportStatistics?.setModeName(nodeType)
        strategy.reportStatistics?.setNodePingInfo(
            nodeIp = nodeIp,
            nodePort = nodePort,
            nodeName = nodeName,
            pingSpeedVal = nodeDelay
        )
        //选择分区服节点
        val surplusNodeJsonAry = JSONArray()
        // Both the map and the key list come from bean.nodes, so a null map gives an empty map and
        // an empty key list.
        strategy.pingMultiZoneNodes(
            bean.nodes.orEmpty(),
            bean.nodes.orEmpty().keys.toList(),
            0,
            JsonArrayAppender(surplusNodeJsonAry)
        ) {
            QyUtils.getSharedInstance().logLong("=======多区服选择最终结果==>surplusNodeJsonAry:$surplusNodeJsonAry")
            // The array attached under MultiZoneNodeJsonAry is the same instance that fetchCn2Node
            // receives below, so it holds whatever the appender added.
            strategy.reportStatistics?.hasParam(
                paramVal = surplusNodeJsonAry,
                paramKey = QyAccReportStatistics.ParamKey.MultiZoneNodeJsonAry
            )
            strategy.fetchCn2Node(
                info,
                jsonObject,
                flag,
                nodeIp,
                nodePort!!,
                nodeType.orEmpty(),
                surplusNodeJsonAry
            )
        }
    }
}
