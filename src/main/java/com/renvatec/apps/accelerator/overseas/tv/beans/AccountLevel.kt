/*
 * Holds duration type, status and expiry as nullable strings defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class AccountLevel(
        val duration_type: String? = null,
        val status: String? = null,
        val duration_expire_at: String? = null
)
