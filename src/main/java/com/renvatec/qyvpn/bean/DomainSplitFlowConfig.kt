/*
 * Holds plain data shapes, with no logic, for a domain-based split-flow configuration. The outer
 * class carries only ns_server; Cn2Info, LocalInfo and HaProxy are separate nested holders.
 */
package com.renvatec.qyvpn.bean

data class DomainSplitFlowConfig(
    val ns_server: NsServer?
) {
    /**
     * Every field defaults to null, so callers must null-check before use; server_port maps each
     * key to a list of ports.
     */
    data class NsServer(
        var tcp_server_ip: Map<String, String>? = null,
        var server_ip: Map<String, String>? = null,
        var server_port: Map<String, ArrayList<Int>>? = null,
        var virtual_ip: ArrayList<String>? = null,
        var http_server_ip: String? = null,
        var http_server_port: Int? = null
    )

    data class Cn2Info(
        val server: Server?
    ) {
        /**
         * Most fields default to empty strings, empty lists, 0 or true, but cn2DomainList and
         * cn2IpList default to null and may hold null entries.
         */
        data class Server(
            var username: String? = "",
            var password: String? = "",
            var cn2Check: Int? = 0,
            var cn2DnCheck: Int? = 0,
            var server_addr: String? = "",
            var download_server_addr: String? = "",
            var portList: List<Int>? = ArrayList(),
            var cn2Addrs: List<String>? = ArrayList(),
            var cn2DownloadAddrs: List<String>? = ArrayList(),
            var bgpAddrs: List<String>? = ArrayList(),
            var cn2DnSwitch: Boolean? = true,
            var cn2DomainList: List<Domain?>? = null,
            var cn2IpList: List<Ip?>? = null
        ) {
            /**
             * One entry of the CN2 node's "domain" and "ip" lists, kept with the fields the server
             * sends, so that the split-flow config hands them on unchanged.
             */
            class Domain : HashMap<String, Any?>()

            /**
             * Same untyped key-value shape as Domain.
             */
            class Ip : HashMap<String, Any?>()
        }
    }

    data class LocalInfo(
        val server: Server?
    ) {
        /**
         * localdnsservers has no default, so each construction must supply it.
         */
        data class Server(
            var localaddress: String? = "",
            var localdnsserver: String? = "114.114.114.114",
            var localdnsservers: List<String>,
            var mark: Int? = 24
        )
    }

    data class HaProxy(
        var hapAddress: List<String>? = null,
        var exclusiveHapAddress: List<String>? = null
    )
}
