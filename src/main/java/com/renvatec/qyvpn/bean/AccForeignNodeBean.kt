/*
 * Holds an area's Chinese and English names, an integer recommend flag and its node list, and
 * converts those nodes into QyAcctNodeBean.Node entries. The list conversion delegates each
 * element to the per-node mapping.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class AccForeignNodeBean(
    val node_area_info: AccAreaInfo,
    val is_recommend_area: Int,
    val nodes: List<Node>
                              ): Serializable {
    data class AccAreaInfo(val area_name_cn: String,
                           val area_name_en: String)
    /**
     * Every field defaults to null, so a node can be built with any subset of values; name and
     * node_icon_url are var and can be reassigned later.
     */
    data class Node(val host_type: String? = null,
                    var name: String? = null,
                    val node_source: String? = null,
                    val odev: String? = null,
                    val oport: Int? = null,
                    val pubload: Int? = null,
                    val sid: Int? = null,
                    val sip: String? = null,
                    val udping_port: Int? = null,
                    val support_protocol: String? = null,
                    var node_icon_url: String? = null): Serializable {
        /**
         * sid becomes node_id, name becomes node_name and sip becomes public_ip; host_type, odev,
         * oport and pubload are not carried over.
         */
        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node {
            // nodes节点转 QyAcctNodeBean.Node
            return QyAcctNodeBean.Node(
                node_id = sid,
                node_source = node_source,
                node_name = name,
                public_ip = sip,
                support_protocol = support_protocol,
                udping_port = udping_port,
                node_icon_url = node_icon_url)
        }
    }
    /**
     * An empty nodes list yields null rather than an empty list; otherwise three nodes give three
     * converted entries in the same order.
     */
    fun convertNodesToQyAcctNodeList(): List<QyAcctNodeBean.Node>? {
        if (nodes.isNotEmpty()){
            val tagNodes = mutableListOf<QyAcctNodeBean.Node>()
            nodes.forEach {
                val nodeBean: QyAcctNodeBean.Node = it.convertNodeBeanToQyAcctNodeBean()
                tagNodes.add(nodeBean)
            }
            return tagNodes
        }
        return null
    }

}
