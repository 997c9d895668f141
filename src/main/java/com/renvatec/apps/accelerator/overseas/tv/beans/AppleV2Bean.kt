/*
 * Same two fields as Apple plus a third-party id, all defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class AppleV2Bean(
    val is_bind: Boolean? = null, // bool，是否绑定
    val nickname: String? = null, // string，昵称
    val tpa_id: String? = null // string，三方id
)
