/*
 * Both match what udpPing reports for a node that never answers.
 */
package com.renvatec.qyvpn

/**
 * 测速结果缺失时使用的默认值：延迟取最大值，丢包率取 100%
 */
object QyStaticValues {
    const val DEFAULT_VALUE: Float = QyAccelerator.delayMaxVal
    const val DEFAULT_VALUE_FLOAT: Float = 100f
}
