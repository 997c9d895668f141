package com.renvatec.apps.accelerator.overseas.tv.beans

import unnamed.BannerEntry

/**
 * The title is never null: a null adv_title or any other origin type gives an empty string.
 */
data class BannerData(
    var url: String,
    var originObj: Any?): BannerEntry {
    // Title comes from the advertisement the banner was built from, if any
    override fun getXBannerTitle(): String = if (originObj is AdvertiseData) (originObj as AdvertiseData).adv_title ?: "" else ""

    override fun getXBannerUrl(): String {
        return url
    }

}
