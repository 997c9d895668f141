/*
 * Nullable bind flag and nickname, each defaulting to null when omitted.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class Apple(
    val is_bind: Boolean? = null,
    val nickname: String? = null
)
