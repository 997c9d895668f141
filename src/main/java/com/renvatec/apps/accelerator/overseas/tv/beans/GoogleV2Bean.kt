/*
 * Same fields as FacebookV2Bean: bind status, nickname and tpa_id, all nullable.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class GoogleV2Bean(
    val is_bind: Boolean? = null,
    val nickname: String? = null,
    val tpa_id: String? = null
)
