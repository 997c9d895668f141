/*
 * Data holder for a nullable binding flag and nickname, both defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class Wx(
    val is_bind: Boolean? = null,
    val nickname: String? = null
)
