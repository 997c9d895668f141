/*
 * Wraps a list of sale packages, each an immutable record of text, price and id fields.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class PackageListBean(
    val packages: List<Package>
) {
    /**
     * Price appears twice: sale_amount as a Float, package_show_price as a String.
     */
    data class Package(
        val corner_mark: String,
        val is_sub: Int,
        val mark_desc: String,
        val package_desc: String,
        val package_detail_desc: String,
        val package_id: Int,
        val package_name: String,
        val package_sale_type: String,
        val package_show_price: String,
        val sale_amount: Float,
        val show_underscore: String,
        val third_product_id: String
    )
}
