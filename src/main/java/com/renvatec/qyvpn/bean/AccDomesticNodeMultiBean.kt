/*
 * Holds node lists grouped under string keys. Each node can be turned into the shared
 * QyAcctNodeBean.Node form, so other code can handle it like any other node. end_zone is copied
 * into the start-zone field.
 */
package com.renvatec.qyvpn.bean

import java.util.Random

/**
 * 国内加速器多路线-节点信息结构
 */
data class AccDomesticNodeMultiBean (
    val nodes: Map<String, List<Node>>? = null
){
    data class Node(
        var end_zone: String? = null,
        var id: Int? = null,
        var is_lb: Int? = null,
        var lb_ip: String? = null,
        var lb_port: String? = null,
        var name: String? = null,
        var node_source: String? = null,
        var privateip: String? = null,
        var publicip: String? = null,
        var support_protocol: String? = null,
        var udping_port: List<Int>? = null,
        var upperlimituser: Int? = null
    ){
        /**
         * 将节点统一以QyAcctNodeBean的格式作为基础进行转换
         */
        fun convertNodeBeanToQyAcctNodeBean() : QyAcctNodeBean.Node {
            // lb_ip, lb_port, privateip, name, is_lb and upperlimituser are not carried over.
            return QyAcctNodeBean.Node(
                node_id = id,
                node_source = node_source,
                node_start_zone = end_zone,
                public_ip = publicip,
                support_protocol = support_protocol,
                udping_port = udping_port?.let {udpingPorts ->
                    if(udpingPorts.isNotEmpty())
                        // Picks one port at random per call, so [7000, 7001] may give either port.
                        // A null or empty list gives null.
                        udpingPorts[Random().nextInt(udpingPorts.size)]
                    else null
                }
            )
        }
    }
}
