/*
 * Immutable record of bind status, nickname and tpa_id, all defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class FacebookV2Bean(
    val is_bind: Boolean? = null,
    val nickname: String? = null,
    val tpa_id: String? = null
)
