/*
 * Pairs one product's display text, prices and package ids with a QR code and URL.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class ProductBean(
        val name: String,
        val content: String?,
        val sellingPrice: Float,
        val originalPrice: String,
        val tag: String?,
        val package_id: Int,
        val package_sale_type: String,
        var qr_url: String,
        var qr_code: String,
        var third_product_id: String?
)
