/*
 * Handles the outcome of a node selection for a DolphinAccStrategy. A success with a usable IP
 * records the mode and ping details on the strategy's statistics, then continues with fetchCn2Node
 * using the captured game info, node JSON and force flag. Any other outcome sends a speed-test
 * failure event through the current accelerator instance.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import kotlin.jvm.functions.Function6
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class NodeSelectCallback(
    @JvmField val outer: DolphinAccStrategy,
    @JvmField val gameInfo: QyAcctGameInfo,
    @JvmField val nodeJson: JSONObject,
    @JvmField val forceFlag: Boolean
) : Lambda<Unit>(6), Function6<Boolean, String?, String?, Int?, String?, Float?, Unit> {
    override fun invoke(
        isSuccess: Boolean,
        nodeLabel: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?
    ) {
        onSelectResult(isSuccess, nodeLabel, nodeIp, nodePort, nodeMode, speedVal)
    }

    fun onSelectResult(
        isSuccess: Boolean,
        nodeLabel: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?
    ) {
        QyUtils.getSharedInstance()
            .logLong("======选择节点结果==>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal")
        // A true isSuccess with a null or blank IP is still handled as a failure.
        if (isSuccess && !nodeIp.isNullOrBlank()) {
            // When reportStatistics is null, both statistics calls are skipped but the fetch still
            // runs.
            this.outer.reportStatistics?.setModeName(nodeMode)
            this.outer.reportStatistics?.setNodePingInfo(
                nodeIp,
                nodePort,
                nodeLabel,
                speedVal
            )
            this.outer.fetchCn2Node(
                this.gameInfo,
                this.nodeJson,
                this.forceFlag,
                nodeIp,
                nodePort!!,
                nodeMode ?: "",
                null
            )
        } else {
            // When no accelerator instance exists, nothing is sent. When its application is unset,
            // the message argument is null.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                253,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                this.outer.constantVariableBean.curFocusAccGamePkgName,
                this.outer.constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }
}
