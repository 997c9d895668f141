/*
 * Models the line-list response: a status code, plus data holding the area's names, a
 * recommendation flag and the area's nodes. Each node pairs server fields with mutable signal,
 * acceleration-state and packet-loss fields, and can be turned into a QyAcctNodeBean.Node.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

import com.renvatec.qyvpn.bean.QyAcctNodeBean

data class LineListNodeBean(
    val data: Data? = null,
    val status: Int? = null
) {
    data class Data(
        val is_recommend_area: Int? = null,
        val node_area_info: NodeAreaInfo? = null,
        val nodes: List<Node>? = null
    ) {
        data class NodeAreaInfo(
            val area_name_cn: String? = null,
            val area_name_en: String? = null
        )

        data class Node(
            val host_type: String? = null,
            val name: String? = null,
            val node_area_cn: String? = null,
            val node_area_en: String? = null,
            val node_source: String? = null,
            val odev: String? = null,
            val oport: Int? = null,
            val pubload: Int? = null,
            val sid: Int? = null,
            val sip: String? = null,
            val udping_port: Int? = null,
            var signalVal: Float,
            var nodeSignal: Int,
            var accState: Int = 0,
            var isLossPkg: Boolean//是否丢包
        ){
            /**
             * Passes sid by position and four fields by name, mapping name to node_name and sip to
             * public_ip; the mutable signal, state and loss fields are not carried over.
             */
            fun convertNodeBeanToQyAcctNodeBean():QyAcctNodeBean.Node{
                return QyAcctNodeBean.Node(
                    sid,
                    node_source=node_source,
                    udping_port=udping_port,
                    node_name=name,
                    public_ip=sip
                )
            }
        }
    }
}
