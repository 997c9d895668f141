/*
 * Pairs an order's package details with its payment data, and nests both detail types inside the
 * bean.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class BeanPayOrderInfo(
    var order_detail: OrderDetail? = null,
    var pay_detail: String? = null,
) {

    data class OrderDetail(
        var order_id: String? = null,
        var package_id: String? = null,
        var package_name: String? = null,
        var package_desc: String? = null,
        var tpl_package_id: String? = null
    )

    /**
     * package_price has no default, so it must be passed when a PayDetail is built.
     */
    data class PayDetail(
        var pay_no: String? = null,
        var package_price: Float?
    )
}
