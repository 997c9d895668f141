/*
 * Immutable record of bind status and nickname; both default to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class Google(
    val is_bind: Boolean? = null,
    val nickname: String? = null
)
