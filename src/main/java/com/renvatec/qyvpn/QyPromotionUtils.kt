/*
 * Grades delay and loss fraction 0–3; e.g. 150 ms at 0.15 loss gives 2 − 1 = 1.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccSpeedTest

/**
 * 综合评级：按延迟评级，丢包率（0-1）每满 10% 降一级，最低为 0
 */
object QyPromotionUtils {
    fun switchSpeedPingPromotion(delay: Float, lostRate: Float): Int =
        (QyAccSpeedTest.getInstance().calcPromotion(delay.toInt()) - (lostRate * 10).toInt()).coerceAtLeast(0)
}
