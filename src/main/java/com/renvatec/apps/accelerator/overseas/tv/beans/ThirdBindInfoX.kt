/*
 * Holds the same four optional values as ThirdBindInfoV2Bean, declared in a different order.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class ThirdBindInfoX(
    val facebook: Facebook? = null,
    val google: Google? = null,
    val wx: Wx? = null,
    val apple: Apple? = null
)
