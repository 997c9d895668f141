/*
 * Holds a QR code string paired with its URL, both non-null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class QrBean(
    val qr_code: String,
    val qr_url: String
)
