/*
 * Adapts one node's ping results to a strategy callback: the start event is passed on unchanged,
 * and each result is logged, then passed on with the node's public_ip attached.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import unnamed.QyUtils as AccUtils

class QyAcceleratorNodeDelayPingCallBack(
    val callback: QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack?,
    val nodeInfo: QyAcctNodeBean.Node?
) :
    QyAccSpeedTest.PingCallBack {
    override fun onSpeedTestStart() {
        callback?.execStart()
    }

    override fun onPingResult(
        isSuccess: Boolean,
        pingCount: Long,
        delayCount: Float,
        lostCount: Long,
        delayAvg: Float,
        lostRate: Float, complexPromotion: Int, tag: String?
    ) {
        AccUtils.getSharedInstance()
            .logLong("=execNodeDelayAndLostTask==Ping==结果===>$isSuccess===>$delayCount===$lostCount===>$delayAvg===>$lostRate===>$tag")
        // Only pingCount, lostCount, delayAvg and lostRate go on; delayCount, complexPromotion and
        // tag reach just the log line. A null node gives a null IP, and a null callback drops the
        // result.
        callback?.execOnceNodeDelayAndLost(
            isSuccess,
            nodeInfo?.public_ip,
            pingCount,
            lostCount,
            delayAvg,
            lostRate
        )
    }
}
