/*
 * Delivers ping events on the given looper's thread. Message code 0 calls onFinish. Code 1 must
 * carry a PingPayload, whose fields go to onPingResult along with the test's promotion tag for the
 * truncated average delay. Other codes and other object types are ignored.
 */
package com.renvatec.qyvpn.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

class PingResultHandler(
    looper: Looper, private val pingCallBack: QyAccSpeedTest.PingCallBack,
    private val test: QyAccSpeedTest
) :
    Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 0) {
            pingCallBack.onFinish()
        } else if (msg.what == 1) {
            val result = msg.obj as? QyAccSpeedTest.PingPayload
            if (result != null) pingCallBack.onPingResult(
                result.isSuccess,
                result.pingCount,
                result.delayCount,
                result.lostCount,
                result.delayAvg,
                result.lostRate,
                test.promotionTag(result.delayAvg.toInt()),
                result.tag
            )
        }
    }

}
