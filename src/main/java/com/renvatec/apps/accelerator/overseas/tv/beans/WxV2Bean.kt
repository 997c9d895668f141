/*
 * Like Wx, with the same binding flag and nickname plus a nullable tpa_id string.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class WxV2Bean(
    val is_bind: Boolean? = null,
    val nickname: String? = null,
    val tpa_id: String? = null
)
