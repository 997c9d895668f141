/*
 * Holds optional Apple, Facebook, Google and Wx values, each defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class ThirdBindInfoV2Bean(
    val apple: Apple? = null,
    val facebook: Facebook? = null,
    val google: Google? = null,
    val wx: Wx? = null
)
