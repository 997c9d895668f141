/*
 * Holds a VIP flag and expiry strings; expiry date defaults to empty.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class EntityVipLevel(
    var vipLevelFlag: String? = null,//表示vip有效 （设备是否是Vip）
    val vipExpireDate: String? = "",
    val vipTimeOutStr: String? = null,//vip 到期时间
)
