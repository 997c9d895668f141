/*
 * Holds process-wide acceleration state in one lazily created instance, read and written by
 * callers.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy

/**
 * 加速相关的全局状态：当前加速模式与允许加速的应用包名
 */
class AccRelatedUtil private constructor() {

    //当前加速模式，由加速器回调更新
    var curAccelerateMode: QyAccSixFastTvStrategy.BusinessMode? = null

    //服务器支持加速的应用包名
    var allowPkgNameList: ArrayList<String> = ArrayList()

    companion object {
        @JvmStatic
        val instance: AccRelatedUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccRelatedUtil() }

        // Renamed on the JVM so it doesn't clash with the getInstance getter that the @JvmStatic
        // property generates.
        @JvmStatic
        @JvmName("instance")
        fun getInstance(): AccRelatedUtil = instance
    }
}
