/*
 * Holds a status code with exclusive and ordinary node lists.
 */
package com.renvatec.qyvpn.bean

data class AccFiveTupleNodeBean (
    val exclusive_node_list: List<String>,
    val node_list: List<String>,
    val status: Int,
)
