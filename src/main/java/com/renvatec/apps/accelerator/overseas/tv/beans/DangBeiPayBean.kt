package com.renvatec.apps.accelerator.overseas.tv.beans

/**
 * Every field, price included, is a nullable String, so callers must null-check and parse values
 * themselves.
 */
data class DangBeiPayBean(
        val PID: String?,//支付id
        val Pname: String?,//价格名称
        val Pprice: String?,//支付金额
        val Pdesc: String?,// 支付描述
        val Pchannel: String?,//支付渠道编码
        val order:String?,
        val extra:String?,//校验用的字符串
        val isContract:String?,//是否包周   可以为空
)
