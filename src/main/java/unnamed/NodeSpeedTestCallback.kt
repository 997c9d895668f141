/*
 * Receives the final result of a node latency test and either starts node acceleration or reports
 * failure. On success with a selected node, it first sends listeners a ChangeToAutoMode extra
 * event carrying that node. It then calls startNodeAcc with the measured speed. Otherwise it sends
 * VPN event 253 with the speed-test failure message. cn2Ip, nodeIp, nodePort and nodeMode are only
 * logged.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean

internal class NodeSpeedTestCallback(
    private val strategy: QyAccProcessStrategyImpl,
    private val info: QyAcctGameInfo,
    private val acctMode: String,
    private val bean: AccForeignNodeBean
) : (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?) -> Unit {
    override fun invoke(
        isSuccess: Boolean,
        cn2Ip: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        hopNodes: List<String>?
    ) {
        QyUtils.getSharedInstance().logLong("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")

        // Hop-node ping info is reported whatever the outcome. It is skipped only when
        // reportStatistics is null.
        strategy.reportStatistics?.reportAllNodePingInfo(hopNodes)

        // isSuccess alone is not enough: a true flag with a null node still takes the failure
        // branch.
        if (isSuccess && selectNode != null) {
            val qyAcc = QyAccelerator.peekInstance()
            qyAcc?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                QyAccelerator.QyExtra.ChangeToAutoMode,
                selectNode,
                strategy.getConstantVariableBean().curFocusAccGamePkgName,
                strategy.getConstantVariableBean().curFocusAccGameZoneFlag)

            strategy.startNodeAcc(info, selectNode, acctMode, bean, speedVal)
        } else {
            val qyAcc = QyAccelerator.peekInstance()
            qyAcc?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                253,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                strategy.getConstantVariableBean().curFocusAccGamePkgName,
                strategy.getConstantVariableBean().curFocusAccGameZoneFlag)
        }
    }
}
