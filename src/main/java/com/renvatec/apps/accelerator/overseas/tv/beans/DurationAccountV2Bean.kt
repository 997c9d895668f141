/*
 * Holds three optional duration-account fields, each defaulting to null when absent.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class DurationAccountV2Bean(
        val duration_expire_at: Int? = null,
        val duration_type: String? = null,
        val status: String? = null
)
