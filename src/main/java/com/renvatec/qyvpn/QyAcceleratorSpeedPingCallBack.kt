/*
 * Forwards speed-test ping results to the accelerator with a message picked from the success flag;
 * the start event is ignored.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccSpeedTest

class QyAcceleratorSpeedPingCallBack(val accelerator: QyAccelerator) :
    QyAccSpeedTest.PingCallBack {

    override fun onSpeedTestStart() {
    }

    override fun onPingResult(
        isSuccess: Boolean,
        pingCount: Long,
        delayCount: Float,
        lostCount: Long,
        delayAvg: Float,
        lostRate: Float,
        complexPromotion: Int,
        tag: String?
    ) {
        // Nothing is forwarded while no speed-ping listeners are registered, and tag is never
        // passed on.
        if (accelerator.speedPingCallbacks.isNotEmpty()) {
            accelerator.notifySpeedPingTask(
                isSuccess,
                if (isSuccess) "OK" else "Please check node IP or port",
                pingCount,
                delayCount,
                lostCount,
                delayAvg,
                lostRate,
                complexPromotion
            )
        }
    }
}
