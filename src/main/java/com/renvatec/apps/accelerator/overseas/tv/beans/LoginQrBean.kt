/*
 * Carries a login link and its QR code string, both non-null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class LoginQrBean(
    val link: String,
    val qrcode: String
)
