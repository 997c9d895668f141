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

    //整机应用加速所用的游戏 ID（智能选线时也作区服 ID）
    const val accIdForAppType: Int = 1
    //版本更新检查地址，参数 type=android
    const val URL_APP_UPDATE: String = "https://gateway.example/api/common_bll/v1/app_update"
}
