/*
 * Carries a label and two device-count limits, every field defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class Equities(val label: String? = null,
                    val online_device_count: Int? = null,
                    val accelerate_device_count: Int? = null)
