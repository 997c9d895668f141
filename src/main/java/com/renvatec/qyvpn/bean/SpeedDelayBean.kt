/*
 * Holds a nullable Long value with a nullable list of per-area delay entries.
 */
package com.renvatec.qyvpn.bean

data class SpeedDelayBean(
    val data: Long?,
    val delay: List<PingDelay>?
) {
    data class PingDelay(val area: String?, val delay: Int?)
}
