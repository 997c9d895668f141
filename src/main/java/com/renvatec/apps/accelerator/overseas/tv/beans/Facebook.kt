/*
 * Holds a nullable bind flag and nickname, both defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class Facebook(

    /**
     * is_bind : true
     */

    val is_bind: Boolean? = null,
    val nickname: String? = null
)
