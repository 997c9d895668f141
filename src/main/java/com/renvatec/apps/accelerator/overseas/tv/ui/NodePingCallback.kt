/*
 * Receives ping results for one node and writes them into that node and into linePingResultMap at
 * its index. Every completed ping increments the activity's shared curPingNumber, which decides
 * when the activity refreshes.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import com.renvatec.apps.accelerator.overseas.tv.beans.LineListNodeBean
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy

class NodePingCallback(private val item: LineListNodeBean.Data.Node?, private val activity: LineListActivity, private val index: Int,
                       private val nodeList: List<LineListNodeBean.Data.Node?>): QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack
{
    override fun execStart() {
        // Until a result arrives, the node carries -1 and 99999.
        item?.nodeSignal = -1
        item?.signalVal = 99999f
        activity.linePingResultMap.put(index, item)
    }

    override fun execOnceNodeDelayAndLost(isSuccess: Boolean, pingIpStr: String?, pingCount: Long, lostCount: Long, delayAvg: Float, lostRate: Float) {
        ++activity.curPingNumber
        ToolUtils.debugPrintln("==ping==结果===${item?.sip}===>$delayAvg===>$lostRate===>$isSuccess==>${activity.curPingNumber}")
        if (isSuccess) {
            // Bands by average delay: 350 gives 1, exactly 200 gives 2 and 120 gives 3. A negative
            // average gives 0.
            when {
                delayAvg > 300f -> item?.nodeSignal = 1
                delayAvg >= 200f && delayAvg <= 300f -> item?.nodeSignal = 2
                delayAvg >= 0f && delayAvg <= 200f -> item?.nodeSignal = 3
                else -> item?.nodeSignal = 0
            }
        } else {
            item?.nodeSignal = 0
        }
        item?.isLossPkg = lostCount > 0
        // A delay of 9999 is stored as 999
        item?.signalVal = if (9999f == delayAvg) {
            999f
        } else {
            delayAvg
        }
        activity.linePingResultMap.put(index, item)
        // After a timeout, each late result refreshes with false. Otherwise, the result that
        // brings the count up to the list size sets the flag and refreshes with true.
        if (activity.isPingTimeOut) {
            activity.checkRefreshNodePing(false)
        } else if (activity.curPingNumber == nodeList.size) {
            activity.isPingTimeOut = true
            activity.checkRefreshNodePing(true)
        }
    }
}
