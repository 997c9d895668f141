/*
 * Serializable beans hold a zone's fast-node list and copy it into QyAcctNodeBean.Node objects.
 * Conversion runs top-down: the outer bean walks its nodes, each Node renames its fields into the
 * target shape, and each Path copies its port lists.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class AccLagoFastNodeBean(
    var nodes: List<Node?>? = null,
    var belongZoneId: Int? = null,
    var belongZoneName: String? = null
) : Serializable {

    data class Node(
        var host_name: String? = null,
        var id: Int? = null,
        var node_source: String? = null,
        var publicip: String? = null,
        var support_protocol: String? = null,
        var udping_port: Int? = null,
        var zone_type: String? = null,
        var paths: List<Path?>? = null,
        var pathDelays: List<Float>? = null,
        var delaySum: Float? = null//延迟之和

    ) : Serializable {
        data class Path(
            var ip: String? = null,
            var tcpPorts: List<Int?>? = null,
            var udpPorts: List<Int?>? = null,
            var proc: String? = "tcp",
        ) : Serializable {
            /**
             * Null entries are removed from each port list, but a null port list stays null rather
             * than becoming empty.
             */
            fun convertToQyAcctNodePathBean(): QyAcctNodeBean.Node.Path {
                return QyAcctNodeBean.Node.Path(ip, tcpPorts?.filterNotNull()?.toMutableList(), udpPorts?.filterNotNull()?.toMutableList(), proc)
            }
        }

        /**
         * pathDelays is copied into a new mutable list, so later edits to the result do not touch
         * this node's list.
         */
        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node {
            // Null entries in paths are dropped from the copied list.
            return QyAcctNodeBean.Node(
                node_id = this.id,
                node_source = this.node_source,
                node_name = this.host_name,
                public_ip = this.publicip,
                support_protocol = this.support_protocol,
                udping_port = this.udping_port,
                delaySum = this.delaySum,
                pathDelays = this.pathDelays?.toMutableList(),
                paths = this.paths?.mapNotNull { it?.convertToQyAcctNodePathBean() }?.toMutableList()
            )
        }
    }

    /**
     * 将此节点列表转换为QyAcctNodeBean.Node列表，空列表返回null
     */
    fun convertNodesToQyAcctNodeList(): List<QyAcctNodeBean.Node>? {
        // A null nodes field also returns null here, not only an empty list.
        if (nodes.isNullOrEmpty()) {
            return null
        }
        val tempNodeList = ArrayList<QyAcctNodeBean.Node>()
        nodes?.forEach {
            // Null entries are skipped, so a list holding only nulls, such as [null, null],
            // returns an empty list rather than null.
            if (it == null) {
                return@forEach
            }
            tempNodeList.add(it.convertNodeBeanToQyAcctNodeBean())
        }
        return tempNodeList
    }
}
