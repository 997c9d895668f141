/*
 * Carries accelerate and online device counts plus a label, each defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class EquitiesV2Bean(
        val accelerate_device_count: Int? = null,
        val label: String? = null,
        val online_device_count: Int? = null
)
