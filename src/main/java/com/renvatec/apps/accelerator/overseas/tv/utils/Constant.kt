package com.renvatec.apps.accelerator.overseas.tv.utils

/**
 * 全局常量
 */
object Constant {
    //请求头 User-Agent，App 启动时按渠道、版本与设备生成
    @JvmStatic
    var userAgent: String = ""

    //客户端类型：TV
    const val CLIENT_TYPE: Int = 4
}
