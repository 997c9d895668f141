/*
 * Stand-in for com.renvatec.qyvpn.core.QyVpnService, the SDK's "qyvpn" mode VPN service, which
 * is not in the tree and runs on the vendor's native client. The TV strategy always uses the
 * "qyproxy" mode; QyAccelerator only names this class.
 */
package com.renvatec.qyvpn.core;

import android.net.VpnService;

public class QyVpnService extends VpnService {
}
