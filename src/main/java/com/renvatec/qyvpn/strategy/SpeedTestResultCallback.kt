/*
 * Receives the final node latency test for a game and records every node's ping in the strategy's
 * statistics. When the test succeeds and a node was selected, it stores that node's ping, then
 * announces a switch to auto mode carrying the node. It then passes the game info and node to the
 * strategy's loadCn2Node, which continues acceleration setup. Any other outcome reports event 253
 * with the speed-test failure message for the focused game and zone.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import unnamed.QyUtils as SdkUtils

internal class SpeedTestResultCallback(
    private val strategy: QyAccSixFastTvStrategy,
    private val info: QyAcctGameInfo,
) :
    (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?) -> Unit {
    override fun invoke(
        isSuccess: Boolean,
        nodeId: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?, nodePingList: List<String>?,
    ) {
        SdkUtils.getInstance()
            .logLong("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
        // All ping results are reported before the success check, so they are recorded even when
        // the test failed.
        strategy.reportStatistics?.reportAllNodePingInfo(nodePingList)
        // isSuccess alone is not enough; a null selectNode also takes the failure path.
        if (isSuccess && selectNode != null) {
            strategy.reportStatistics?.setNodePingInfo(
                selectNode.public_ip,
                selectNode.udping_port, selectNode.node_name, speedVal
            )
            val accelerator = QyAccelerator.peekInstance()
            accelerator?.notifyOnAccExtraInfoEvent(
                tag = "QyAccProcessStrategyCallExtraTag",
                eventFlag = QyAccelerator.QyExtra.ChangeToAutoMode,
                extraInfo = selectNode,
                curGamePkgName = strategy.constantVariableBean.curFocusAccGamePkgName,
                curGameZoneFlag = strategy.constantVariableBean.curFocusAccGameZoneFlag,
            )
            strategy.loadCn2Node(info, selectNode)
        } else {
            val accelerator = QyAccelerator.peekInstance()
            accelerator?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                code = 253,
                msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                gid = strategy.constantVariableBean.curFocusAccGamePkgName,
                zid = strategy.constantVariableBean.curFocusAccGameZoneFlag,
            )
        }
    }
}
