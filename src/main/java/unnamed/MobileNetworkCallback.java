/*
 * Keeps proxyService.boundNetwork pointed at a usable network from ConnectivityManager callbacks
 * and logs each event. onAvailable stores any network it is given. onCapabilitiesChanged stores a
 * network again only when it is validated and cellular, and only logs Wi-Fi or other transports.
 * Both callbacks write the same field, so the most recent qualifying event wins.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.renvatec.qyproxy.core.QyProxyService;

public final class MobileNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final QyProxyService proxyService;

    public MobileNetworkCallback(QyProxyService proxyService) {
        this.proxyService= proxyService;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        // No transport check is made here, so an available Wi-Fi network is stored as well.
        this.proxyService.boundNetwork = network;
        this.proxyService.log("QyProxyService registerMobileNetwork 已根据功能和传输类型找到合适的网络 " + (network != null));
    }


    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        this.proxyService.log("QyProxyService registerMobileNetwork onCapabilitiesChanged " + (network != null) + " " + (networkCapabilities != null));
        // Unvalidated networks only reach the log line above and never change the stored network.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                this.proxyService.log("QyProxyService registerMobileNetwork wifi已经连接");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                this.proxyService.log("QyProxyService registerMobileNetwork 数据流量已经连接");
                // Only a validated cellular network replaces the stored one; a Wi-Fi change leaves
                // the earlier value in place.
                this.proxyService.boundNetwork = network;
            } else {
                this.proxyService.log("QyProxyService registerMobileNetwork 其他网络");
            }
        }
    }
}
