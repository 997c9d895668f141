/*
 * Holds a QR login state and a login credential that may be null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class LoginQrStatusBean(
    val state: String,
    val login_credential: String?
)
