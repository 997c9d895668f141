/*
 * Stand-in for net.qyproxy.vpn.SWIGTYPE_p_std__vectorT_std__string_t, the opaque handle of a native
 * string vector in the vendor's VPN client (libqyproxy-lib), which is not available.
 */
package net.qyproxy.vpn;

public class SWIGTYPE_p_std__vectorT_std__string_t {
}
