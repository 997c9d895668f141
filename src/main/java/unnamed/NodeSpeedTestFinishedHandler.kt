/*
 * Receives the final node latency test result, reports ping info for all nodes, and then either
 * continues acceleration or signals failure. On success with a selected node, it records that
 * node's ping and asks the strategy to fetch CN2 info and start. Otherwise it sends a failure
 * event through the accelerator's VPN callback.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import unnamed.QyUtils as AccLogger

internal class NodeSpeedTestFinishedHandler(
        private val owner: LagoConsoleAccStrategy,
        private val gameInfo: QyAcctGameInfo,
        private val tag: String
) : (
        //第一个参数是否成功
        Boolean,
            //第二个参数 原来的域名
        String?,
            //第三个参数 Ip
        String?,
            //第四个参数 Port
        Int?,
            //第五个参数 当前的全局模式
        String?,
            //第六个参数 延迟耗时
        Float?,
            //第七个参数 当前节点的信息
        QyAcctNodeBean.Node?,
            //第八个参数 所有节点的信息
        List<String>?
    ) -> Unit {
    override fun invoke(
            isSuccess: Boolean,
            domainName: String?,
            nodeIp: String?,
            nodePort: Int?,
            nodeMode: String?,
            speedVal: Float?,
            selectNode: QyAcctNodeBean.Node?,
            nodeList: List<String>?
    ) {
        // The log covers every argument except domainName and nodeList.
        AccLogger.getSharedInstance()
                .logLong("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")

        //上报节点延迟测速信息
        owner.reportStatistics?.reportAllNodePingInfo(nodeList)

        // Success alone is not enough: a null selectNode also takes the failure branch, so
        // isSuccess=true with no node still sends event 253.
        if (isSuccess && selectNode != null) {

            // If reportStatistics is null, no ping info is recorded, but the flow still continues.
            owner.reportStatistics
                ?.setNodePingInfo(
                    selectNode.public_ip,
                    selectNode.udping_port,
                    selectNode.node_name,
                    speedVal
                )

            // The node list passed on is null, so the later CN2 handlers get no list from this
            // path.
            owner.fetchCn2NodeAndStart(
                gameInfo,
                selectNode,
                tag,
                null
            )


        }
        //Node延迟测速测速失败
        else {
            // The call is skipped when no accelerator instance exists; otherwise the message comes
            // from app resources and is tagged with the focused game's package and zone.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                253,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                owner.constantVariableBean.curFocusAccGamePkgName,
                owner.constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

}
