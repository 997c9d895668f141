/*
 * Pairs an order id with an integer QR status code.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class QrStatusBean(
    val order_id: String,
    val qr_status: Int
)
