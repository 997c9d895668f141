/*
 * Turns a nullable list of acceleration nodes into QyAcctNodeBean.Node objects, skipping null
 * entries. Each node is converted on its own, renaming fields to the target bean's names.
 */
package com.renvatec.qyvpn.bean

/**
 * <p>描述：加速区节点列表bean</p>
 */
data class AccDomesticNodeBean(val nodes: List<Node?>? = null) {
    /**
     * Returns null rather than an empty list when nodes is null or empty. Because null elements
     * are dropped, the output can hold fewer nodes than the input.
     */
    fun convertNodesToQyAcctNodeList(): List<QyAcctNodeBean.Node>? {
        if (!nodes.isNullOrEmpty()) {
            val nodeList = arrayListOf<QyAcctNodeBean.Node>()
            nodes.forEach {
                if (it != null) {
                    nodeList.add(it.convertNodeBeanToQyAcctNodeBean())
                }
            }
            return nodeList
        }
        return null
    }
    data class Node(val name: String? = null,
                    val node_source: String? = null,
                    val private_ip: String? = null,
                    val oport: Int? = null,
                    val sid: Int? = null,
                    val sip: String? = null,
                    val support_protocol: String? = null,
                    val udping_port: Int? = null) {
        /**
         * sid becomes node_id, sip becomes public_ip and name becomes node_name; node_source,
         * udping_port and support_protocol keep their names.
         */
        fun convertNodeBeanToQyAcctNodeBean() : QyAcctNodeBean.Node {
            // private_ip and oport are not carried over.
            return QyAcctNodeBean.Node(node_id = sid, node_source = node_source, node_name = name, udping_port = udping_port, public_ip = sip, support_protocol = support_protocol)
        }

        override fun toString(): String {
            return "Node(name=$name, node_source=$node_source, private_ip=$private_ip, oport=$oport, sid=$sid, sip=$sip, support_protocol=$support_protocol, udping_port=$udping_port)"
        }
    }

    override fun toString(): String {
        return "AccDomesticNodeBean(nodes=$nodes)"
    }
}
