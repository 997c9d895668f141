/*
 * Stand-in for the VPN service com.renvatec.qyproxy.core.QyProxyService until the first commit's
 * src/main/java/com/renvatec/qyproxy/core/QyProxyService.java comes into the build with the
 * native VPN client stand-ins (then this file goes). The accelerator's start flow ends at the
 * request to start and bind this service; sNativeState is the field QyAccelerator reads to check
 * that proxy mode is available.
 */
package com.renvatec.qyproxy.core;

import android.net.VpnService;

public class QyProxyService extends VpnService {
    public static int sNativeState = 0;
}
