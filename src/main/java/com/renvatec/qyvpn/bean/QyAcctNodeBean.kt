/*
 * Models a list of nodes, each with addresses, zone, capacity counts and paths; the outer, node
 * and path classes all implement Serializable, so the whole tree is serialized together.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class QyAcctNodeBean(var node_list: MutableList<Node>? = null) : Serializable {
    /**
     * Only node_name defaults to an empty string; tag, flag and extra must hold Serializable
     * values or serializing the node throws.
     */
    data class Node(
        var node_id: Int? = null,
        var node_start_zone: String? = null,
        var node_source: String? = null,
        var node_name: String? = "",
        var private_ip: String? = null,
        var public_ip: String? = null,
        var support_protocol: String? = null,
        var udping_port: Int? = null,
        var node_icon_url: String? = null,
        var limit_user: Int? = null,
        var online_num: Int? = null,
        var udping_zone_list: MutableList<String>? = null,
        var paths: MutableList<Path>? = null,
        var pathDelays: MutableList<Float>? = null,
        var delaySum: Float? = null,
        var tag: Any? = null,
        var flag: Any? = null,
        var extra: Any? = null
    ) : Serializable {

        /**
         * proc is "tcp" unless given; both port lists stay null.
         */
        data class Path(
            var ip: String? = null,
            var tcpPorts: MutableList<Int>? = null,
            var udpPorts: MutableList<Int>? = null,
            var proc: String?= "tcp",
        ) : Serializable
    }
}
