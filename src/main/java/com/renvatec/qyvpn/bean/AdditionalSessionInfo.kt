/*
 * Holds optional per-session details (area, DNS, protocol, byte counts, remote address and port)
 * as a nullable list of mutable data objects.
 */
package com.renvatec.qyvpn.bean

data class AdditionalSessionInfo(var sessionInfo: List<SessionInfo>? = null) {
   data class SessionInfo(
        var area: String? = null,
        var dns: String? = null,
        var protocol: Int? = null,
        var recvBytes: Int? = null,
        var remoteAddress: String? = null,
        var remotePort: Int? = null,
        var sendBytes: Int? = null
    )
}
