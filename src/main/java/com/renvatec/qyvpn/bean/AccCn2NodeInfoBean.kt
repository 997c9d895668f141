package com.renvatec.qyvpn.bean

/**
 * Nullable holders for a CN2 node configuration and its status code, where any field may be null.
 */
data class AccCn2NodeInfoBean(
    val cn2_config: Cn2Config?,
    val status: Int?
) {
    data class Cn2Config(
        val cn2_down_ip: List<String>?,
        val cn2_load_ip: List<String>?,
        val cn2_bgp_ip: List<String>?,
        val http_domain: String?,
        val http_path: String?,
        val http_port: Int?,
        val proxy_port_list: List<ProxyPort>?,
        val threshold: Int?
    ) {
        /**
         * Returns cn2_down_ip when isGetDown is true and cn2_load_ip otherwise; cn2_bgp_ip is
         * never returned here, and a null list comes back as null.
         */
        fun getCurSpeedCn2List(isGetDown: Boolean): List<String>? {
            return if (isGetDown) {
                cn2_down_ip
            } else {
                cn2_load_ip
            }
        }

        data class ProxyPort(
            val port: List<Int>?,
            val proxy_name: String?
        )
    }
}
