package com.renvatec.qyvpn.utils

/**
 * Implementations of End must accept the defaults: isRejectPermission arrives as false and
 * extraMsg as null when callers omit them.
 */
interface OnQyCheckVpnListener {
    /**
     * VPN连接检测开始
     */
    fun onCheckAccVpnPermissionStart()

    /**
     * VPN连接检测结束
     *
     * @param isHasVpnPermission
     * @param isRejectPermission
     * @param extraMsg
     */
    fun onCheckAccVpnPermissionEnd(isHasVpnPermission: Boolean, isRejectPermission: Boolean? = false, extraMsg: String? = null)
}
