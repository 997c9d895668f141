/*
 * Handles the result of a single node selection, logging every outcome with its IP, port, mode and
 * delay. When selection failed or the IP is null or blank, it raises a VPN event tagged with the
 * focused game's package name and zone flag, then stops. Otherwise it records the mode and ping
 * details in the strategy's report statistics, if present, and passes the chosen IP and port to
 * fetchCn2Node.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

/**
 * 参数：isSuccess, isSpeedTest, nodeName, nodeIp, nodePort, nodeType, nodeDelay
 */
class GameNodeSelectCallback(
    private val strategy:GameAccStrategy,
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
            "======选择节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest," +
                    "nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeType,speedVal:$nodeDelay"
        )
        //节点选择失败
        if (!isSuccess || nodeIp.isNullOrBlank()) {
            // The event code is 253 with the speed-test failure string when the failure came from
            // a speed test, and 257 with the node-select failure string otherwise; nothing is sent
            // when peekInstance returns null.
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
        // Past the check, nodeIp is non-blank; a null nodeType is later passed on as an empty
        // string, and no surplus node array is given to fetchCn2Node.
        strategy.reportStatistics?.setModeName(nodeType)
        strategy.reportStatistics?.setNodePingInfo(
            nodeIp = nodeIp,
            nodePort = nodePort,
            nodeName = nodeName,
            pingSpeedVal = nodeDelay
        )
        //选择节点
        strategy.fetchCn2Node(info, jsonObject, flag, nodeIp, nodePort!!, nodeType.orEmpty(), null)
    }
}
