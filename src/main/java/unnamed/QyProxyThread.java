/*
 * Runs a native proxy client on its own thread and connects its callbacks to an Android
 * VpnService. run() builds a VpnConfigModel from the LogConfig, serializes it to JSON, merges
 * cached multi-link arrays into it and passes the string to start(). The native side then calls
 * the tun_builder_* methods, which store the interface address, routes, DNS servers and search
 * domain in fields of the shared QyProxyService. tun_builder_establish() reads those fields,
 * builds and establishes the tunnel, clears them and returns the descriptor. event_callback()
 * turns native state names into VpnLevel notifications, and socket_protect() keeps the client's
 * own sockets outside the tunnel.
 */
package unnamed;

import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.text.TextUtils;

import com.renvatec.qyproxy.core.QyProxyService;
import com.qy.library.common.model.CustomProfile;
import com.qy.library.common.model.MultiNetLink;
import com.qy.library.common.model.QyProxyConfig;
import com.qy.library.common.model.VpnConfigClientModel;
import com.qy.library.common.model.VpnConfigGameInfoModel;
import com.qy.library.common.model.VpnConfigModel;
import com.qy.library.common.model.VpnConfigNsServer;
import com.qy.library.common.model.VpnConfigProductLine;
import com.qy.library.common.model.VpnConfigServerModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import net.qyproxy.vpn.QyProxyClient;
import net.qyproxy.vpn.SWIGTYPE_p_std__vectorT_std__string_t;
import net.qyproxy.vpn.VpnEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the native client binding so native code reaches the overridden callbacks below. As a
 * Runnable, run() performs initialization and the start call.
 */
public final class QyProxyThread extends QyProxyClient implements Runnable {

    /**
     * Supplies every value run() puts into the native configuration, and the client type reported
     * by get_client_type().
     */
    public final LogConfig config;
    /**
     * Shared with the callbacks: the tun_builder_* methods write pending tunnel settings into its
     * fields and tun_builder_establish() consumes them. Every callback except socket_protect()
     * uses it without a null check.
     */
    public final QyProxyService service;

    /**
     * Becomes true once startDivert succeeds on a CONNECTED event. While it is false, each later
     * CONNECTED event with a non-empty split-flow config tries again.
     */
    public boolean divertStarted = false;


    /**
     * Only stores both references; nothing native is initialized or started until run().
     */
    public QyProxyThread(QyProxyService service, LogConfig config) {
        this.config = config;
        this.service = service;
    }

    /**
     * Returns true only when the socket ends up protected. With isifBind set, the socket must
     * first be bound to service.boundNetwork, which needs API 23 and a non-null network. If
     * binding is unavailable or throws, protect() is never called and false is returned. Without
     * isifBind, the result of protect() is returned directly, and a null service always yields
     * false.
     */
    @Override
    public boolean socket_protect(int socket, boolean isifBind) {
        if (service != null) {
            if (isifBind) {
                boolean isBind = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && service.boundNetwork != null) {
                    try {
                        // The raw int descriptor from the native side is wrapped in a
                        // ParcelFileDescriptor because Network.bindSocket takes a FileDescriptor.
                        service.boundNetwork.bindSocket(ParcelFileDescriptor.fromFd(socket).getFileDescriptor());
                        isBind = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        service.log("QyProxyService exec bindNetwork exception:" + e.getMessage());
                    }
                }
                if (isBind) {
                    if (service.protect(socket)) {
                        return true;
                    }
                }
            } else {
                return service.protect(socket);
            }
        }
        return false;
    }

    /**
     * 某个client的类型
     */
    @Override
    public long get_client_type() {
        // Taken straight from the configuration; run() sends the same value as client_type in the
        // JSON config.
        return config.clientType;
    }


    /**
     * Every event is logged first. Its name is then matched exactly against the known state
     * strings and forwarded to the service as a VpnLevel together with the original event. Names
     * not listed fall through the switch and are only logged.
     */
    @Override
    public void event_callback(VpnEvent event) {

        log_hook("QyProxyThread EventName: " + event.getEventName() + " ErrorCode:" + event.getErrorCode() + " ServerIp:" + event.getServerIp() + " Message:" + event.getMessage());

        switch (event.getEventName()) {
            case "ADDITIONAL_NODE_UPLOAD":
                service.notifyEvent(VpnLevel.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD, event);
                break;
            // Three distinct failure names collapse into the single not-connected level.
            case "AUTHING-CONNECT_FAILED":
            case "AUTHING_TIMEOUT":
            case "CONNECT_FAILED":
                service.notifyEvent(VpnLevel.LEVEL_VPN_NOT_CONNECTED, event);
                break;
            case "AUTHING":
                service.notifyEvent(VpnLevel.LEVEL_VPN_AUTH, event);
                break;
            case "AUTH_FAILED":
                service.notifyEvent(VpnLevel.LEVEL_VPN_AUTH_FAILED, event);
                break;
            case "CONFIG_VPN": {
                service.notifyEvent(VpnLevel.LEVEL_VPN_TUN, event);
                break;
            }
            case "CONFIG_VPN_FAILED": {
                service.notifyEvent(VpnLevel.LEVEL_VPN_CONFIG_VPN_FAILED, event);
                break;
            }
            case "LOGOUT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_LOGOUT, event);
                break;
            case "PAUSE":
                service.notifyEvent(VpnLevel.LEVEL_VPN_PAUSE, event);
                break;
            case "RESUME":
                service.notifyEvent(VpnLevel.LEVEL_VPN_RESUME, event);
                break;
            case "SESSION_INFO":
                service.notifyEvent(VpnLevel.LEVEL_VPN_SESSION_INFO_UPLOAD, event);
                break;
            case "CONNECTED": {
                service.notifyEvent(VpnLevel.LEVEL_VPN_CONNECTED, event);

                // The split-flow file is read and logged on every CONNECTED event, even after
                // diversion has started.
                String accSplitFlowConfigPath1 = AppEnvironment.getInstance2().getAccSplitFlowConfigPath(service.getApplicationContext());
                String readAccSplitFlowConfigJson1 = AppEnvironment.getInstance2().readFileContent(accSplitFlowConfigPath1);

                String logMessage = "QyProxyThread ==startDivertSuccess:" + divertStarted + "==accSplitFlowConfigPath:" + accSplitFlowConfigPath1 + "==readAccSplitFlowConfigJson:"+readAccSplitFlowConfigJson1;
                log_hook(logMessage);

                // An empty or missing file skips diversion. The divertStarted guard means that
                // once startDivert succeeds, a reconnect that fires CONNECTED again does not start
                // it a second time.
                if(!TextUtils.isEmpty(readAccSplitFlowConfigJson1)) {
                    if (!divertStarted) {
                        divertStarted = startDivert(readAccSplitFlowConfigJson1);
                    }

                }
                break;
            }
            case "CONNECTING":
                service.notifyEvent(VpnLevel.LEVEL_VPN_START, event);
                break;
            case "CONNECTED_TIMEOUT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_CONNECTED_TIMEOUT, event);
                break;
            case "CONNECTING_TIMEOUT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_CONNECTING_TIMEOUT, event);
                break;
            case "STOPPED":
                service.notifyEvent(VpnLevel.LEVEL_VPN_DISCONNECTED, event);
                break;
            case "LOGOUT_TIMEOUT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_LOGOUT_TIMEOUT, event);
                break;
            // The underscore and the space spelling of this event name map to the same level.
            case "FORCE_OFFLINE":
            case "FORCE OFFLINE":
                service.notifyEvent(VpnLevel.LEVEL_VPN_FORCE_OFFLINE, event);
                break;
            case "NETWOR_CORRUPT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_NETWOR_CORRUPT, event);
                break;
            case "UNRECONGNISE_STATE":
                service.notifyEvent(VpnLevel.LEVEL_VPN_UNRECONGNISE_STATE, event);
                break;
            case "IDLE":
                service.notifyEvent(VpnLevel.LEVEL_VPN_FINAL_IDLE, event);
                break;
            case "CONFIG_VPN_TIMEOUT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_CONFIG_VPN_TIMEOUT, event);
                break;
            case "UPLOAD_SWITCH":
                service.notifyEvent(VpnLevel.LEVEL_VPN_DUAL_CHANNEL_SWITCH, event);
                break;
            case "MULTI_AREA_TRYACC_EVENT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_MULTI_AREA_TRYACC_EVENT, event);
                break;
            case "MULTI_LINK_AREA_TRYACC_EVENT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT, event);
                break;
            case "MULTI_AREA_QUALITY_EVENT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_MULTI_AREA_QUALITY_EVENT, event);
                break;
            case "MULTI_LINK_AREA_QUALITY_EVENT":
                service.notifyEvent(VpnLevel.LEVEL_VPN_MULTI_LINK_AREA_QUALITY_EVENT, event);
                break;
            case "NS_UPLOAD":
                service.notifyEvent(VpnLevel.LEVEL_VPN_NS_SWITCH_UPLOAD, event);
                break;
        }
    }

    /**
     * Sends native and Java log lines to the service log and always reports success to the caller.
     */
    @Override
    public boolean log_hook(String message) {
        service.log(message);
        return true;
    }


    /**
     * Accepts without action; the builder itself is created later, in tun_builder_establish().
     */
    @Override
    public boolean tun_builder_new() {
        return true;
    }

    @Override
    public boolean tun_builder_set_remote_address(String address, boolean internal) {
        // Ignores the address and stores 1500 in service.iconResId. tun_builder_set_mtu()
        // overwrites the same field and tun_builder_establish() passes it to setMtu(), so 1500 is
        // the MTU unless a set_mtu callback follows.
        service.iconResId = 1500;// 没有考虑内部的情况
        return true;
    }

    @Override
    public boolean tun_builder_set_session_name(String s) {
        return true;
    }

    @Override
    public boolean tun_builder_add_address(String address, int prefixLength, String gateWay, boolean ipv6, boolean net30) {
        // Only one address per family is kept. A later IPv4 call replaces service.route, and a
        // later IPv6 call replaces service.notifyParam, stored as text such as "fd00::2/64" that
        // tun_builder_establish() splits on '/'.
        if (!ipv6)
            service.route = new CidrAddress(address, prefixLength);
        else
            service.notifyParam = address + "/" + prefixLength;
        return true;
    }

    /**
     * Adds a catch-all route for each requested family unless bit 16 of flags is set, in which
     * case nothing is added and true is returned. The IPv4 route is only queued once an IPv4
     * interface address has been recorded in service.route.
     */
    @Override
    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        if ((flags & (1 << 16)) != 0)
            return true;

        if (ipv4) {
            String realGateway = "0.0.0.0";
            String gatewayPart = "0.0.0.0";
            CidrAddress defaultRoute = new CidrAddress(gatewayPart, realGateway);
            boolean redirectIt = QyProxyService.isTunInterface("vpnservice-tun");
            RouteTable.RouteEntry lo = new RouteTable.RouteEntry(new CidrAddress("127.0.0.1", 32), false);
            if (service.route != null) {
                RouteTable.RouteEntry topRoute = new RouteTable.RouteEntry(service.route, true);
                if (topRoute.overlaps(lo)) {
                    redirectIt = true;
                }
                int prefixlen = defaultRoute.prefixLength;
                if (prefixlen == 32 && !realGateway.equals("255.255.255.255")) {
                    prefixlen = 64 - prefixlen;
                }

                long subnet = CidrAddress.ipToLong(defaultRoute.address);
                subnet = subnet & (0xFFFFFFFFL << (32 - prefixlen));

                if (subnet != CidrAddress.ipToLong(defaultRoute.address)) {
                    defaultRoute.address = String.format(Locale.US, "%d.%d.%d.%d",
                            (subnet & 0xff000000) >> 24, (subnet & 0xff0000) >> 16,
                            (subnet & 0xff00) >> 8, subnet & 0xff);
                }
                // The entry joins the other queued IPv4 routes, flagged with redirectIt.
                service.ipv4Routes.entries.add(new RouteTable.RouteEntry(defaultRoute, redirectIt));
            }
        }

        // The IPv6 catch-all ::/0 is handed to service.addIpv6Route under the vpnservice-tun name.
        if (ipv6) {
            String remoteGW_v6 = "::";
            int prefixlen_v6 = 0;
            service.addIpv6Route(remoteGW_v6 + "/" + prefixlen_v6, "vpnservice-tun");
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        // Each server is appended, duplicates included. tun_builder_establish() may later replace
        // the whole list with profile.lines.
        service.dnsServers.add(address);
        return true;
    }

    @Override
    public boolean tun_builder_add_search_domain(String s) {
        // The first search domain wins; later ones are ignored until tun_builder_establish()
        // resets the field to null.
        if (service.searchDomain == null)
            service.searchDomain = s;
        return true;
    }

    /**
     * Included IPv4 routes are queued as entries marked true, and IPv6 routes go to addIpv6Route
     * tagged "tun". The literal address remote_host is refused with false and nothing is queued.
     */
    @Override
    public boolean tun_builder_add_route(String address, int prefixLength, int metric, boolean ipv6) {
        if (address.equals("remote_host")) {
            return false;
        }
        if (!ipv6) {
            CidrAddress destination = new CidrAddress(address, prefixLength);
            RouteTable.RouteEntry entry = new RouteTable.RouteEntry(destination, true);
            service.ipv4Routes.entries.add(entry);
        } else {
            String ipv6Route = address + "/" + prefixLength;
            service.addIpv6Route(ipv6Route, "tun");
        }
        return true;
    }

    /**
     * Mirrors tun_builder_add_route for excluded destinations: IPv4 entries are marked false and
     * IPv6 routes are tagged "wifi0".
     */
    @Override
    public boolean tun_builder_exclude_route(String address, int prefixLength, int metric, boolean ipv6) {
        if (!ipv6) {
            CidrAddress destination = new CidrAddress(address, prefixLength);
            RouteTable.RouteEntry entry = new RouteTable.RouteEntry(destination, false);
            service.ipv4Routes.entries.add(entry);
        } else {
            String ipv6Route = address + "/" + prefixLength;
            service.addIpv6Route(ipv6Route, "wifi0");
        }
        return true;
    }

    @Override
    public boolean tun_builder_set_layer(int layer) {
        return true;
    }

    @Override
    public boolean tun_builder_set_mtu(int mtu) {
        // The MTU is held in service.iconResId until tun_builder_establish() reads it.
        service.iconResId = mtu;
        return true;
    }

    @Override
    public SWIGTYPE_p_std__vectorT_std__string_t tun_builder_get_local_networks(boolean ipv6) {
        // Defers to the native binding's default list of local networks.
        return super.tun_builder_get_local_networks(ipv6);
    }

    @Override
    public boolean tun_builder_persist() {
        return false;
    }

    /**
     * Turns the settings gathered by the earlier tun_builder_* callbacks into a
     * VpnService.Builder, establishes the interface and returns its detached descriptor, or -1.
     * Any previous tunnel descriptor is closed first so the new interface replaces it.
     */
    @Override
    public int tun_builder_establish() {
        ParcelFileDescriptor tunFd = null;
        if (service.tunFd != null) {
            try {
                service.tunFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A new Builder is made on each call, so no builder settings carry over from a previous
        // establish. Allowing both families lets traffic of a family that has no tunnel address
        // bypass the VPN instead of being blocked.
        service.vpnBuilder = service.new Builder();
        service.vpnBuilder.allowFamily(OsConstants.AF_INET);
        service.vpnBuilder.allowFamily(OsConstants.AF_INET6);
        // With neither an IPv4 nor an IPv6 address recorded, nothing is built, tunFd stays null
        // and -1 is returned.
        if (service.route == null && service.notifyParam == null) { // 没有获取到vpn分配的ip
            service.log(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("tun_no_ip")));
        } else {
            String androidVersion = Build.VERSION.RELEASE;
            service.vpnBuilder.setMtu(service.iconResId);
            if (service.route != null) {
                try {
                    service.vpnBuilder.addAddress(service.route.address, service.route.prefixLength);

                    if (service.profile.enabled) {
                        String[] dns = new String[]{"6.6.6.6", "101.110.56.10", "1.33.185.23", "211.129.166.175", "61.125.150.9", "121.152.230.19", "24.159.20.23", "38.88.1.5", "38.116.155.12", "64.13.10.30", "45.32.11.23", "203.127.145.156", "115.42.222.246", "119.73.157.211", "195.146.52.55", "212.57.142.11", "62.105.71.60", "178.161.125.10", "193.169.30.122", "188.18.50.20", "134.75.12.20", "211.115.19.22", "63.105.204.16", "61.153.80.7", "61.139.46.56", "120.78.171.226", "219.141.13.11", "202.106.195.15", "218.85.150.11", "219.147.190.215", "218.30.18.44", "122.154.13.246", "58.137.128.24", "113.53.247.14", "118.174.146.13", "119.192.235.12", "140.143.85.90"};
                        for (int i = 0; i < dns.length; ++i) {
                            String dns1 = dns[i];
                            if (dns1.equals("0.0.0.0")) {
                                continue;
                            }
                            service.vpnBuilder.addAddress(dns1, 32);
                        }
                        // zone ip虚接口ip
                        HashMap<String, String> zone_server_ip = service.profile.extras;
                        for (String key : zone_server_ip.keySet()) {
                            if (key.equals("0.0.0.0")) {
                                continue;
                            }
                            service.vpnBuilder.addAddress(key, 32);
                        }

                        // 线路ip
                        HashMap<String, String> zone_tcp_server_ip = service.profile.headers;
                        for (String key1 : zone_tcp_server_ip.keySet()) {
                            if (key1.equals("0.0.0.0")) {
                                continue;
                            }
                            service.vpnBuilder.addAddress(key1, 32);
                        }

                        // 虚拟ip
                        ArrayList<String> virtual_ips = service.profile.names;
                        for (String key2 : virtual_ips) {
                            if (key2.equals("0.0.0.0")) {
                                continue;
                            }
                            service.vpnBuilder.addAddress(key2, 32);
                        }

                        // ns ip
                        if (service.profile.httpServerIp != null && service.profile.httpServerIp.length() > 0 && !service.profile.httpServerIp.equals("0.0.0.0")) {
                            service.vpnBuilder.addAddress(service.profile.httpServerIp, 32);
                        }
                    }
                } catch (IllegalArgumentException iae) {
                    // Any rejected IPv4 or extra address ends establish with -1 before routes, DNS
                    // or establish() are reached.
                    service.log(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("tun_no_ip")));
                    return -1;
                }
            }
            if (service.notifyParam != null) {
                // notifyParam holds "address/prefix" from tun_builder_add_address; for example,
                // "fd00::2/64" splits into fd00::2 and 64. A non-numeric prefix throws
                // NumberFormatException, a subclass of IllegalArgumentException, so it reaches the
                // same -1 path.
                String[] parts = service.notifyParam.split("/");
                try {
                    service.vpnBuilder.addAddress(parts[0], Integer.parseInt(parts[1]));
                } catch (IllegalArgumentException iae) {
                    service.log(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("tun_no_ip")));
                    return -1;
                }
            }
            if (service.searchDomain != null)
                service.vpnBuilder.addSearchDomain(service.searchDomain);

            // dns refers to service.dnsServers itself, not a copy. Both the replacement with
            // profile.lines and the later clear() change the service's list.
            Vector<String> dns = service.dnsServers;
            if (service.profile.lines != null && service.profile.lines.size() > 0) {
                dns.clear();
                dns.addAll(service.profile.lines);
            }

            for (String dns1 : dns) {
                try {
                    service.vpnBuilder.addDnsServer(dns1);
                } catch (IllegalArgumentException ex) {
                    // A DNS server the builder rejects is logged and skipped; the remaining
                    // servers are still added.
                    service.log(String.format(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("dns_add_error")), dns1, ex.getLocalizedMessage()));
                }
            }
            RouteTable routes = service.ipv4Routes;
            Vector<RouteTable.RouteEntry> routeEntries = routes.getEntries();
            RouteTable ipv6Routes = service.ipv6Routes;
            Vector<RouteTable.RouteEntry> includeIpv6Routes = ipv6Routes.getEntries();
            // DNS fix: Samsung Android 5.0+ devices ignore DNS servers outside the VPN range.
            // For DNS resolution to occur fine we add a route to the DNS servers supplied
            if ("samsung".equals(Build.BRAND)) {
                if (dns.size() >= 1) {
                    try {
                        CidrAddress address = new CidrAddress(dns.get(0), 32);
                        RouteTable.RouteEntry dnsRoute = new RouteTable.RouteEntry(address, true);

                        // See if we already have a route to the probably internal DNS server.
                        boolean foundRoute = false;
                        for (RouteTable.RouteEntry test : routeEntries) {
                            if (test.overlaps(dnsRoute)) {
                                foundRoute = true;
                            }
                        }
                        if (!foundRoute) {
                            service.log(String.format("Warning Samsung Android 5.0+ devices ignore DNS servers outside the VPN range. To enable DNS resolution a route to your DNS Server (%s) has been added.", dns.get(0)));
                            routeEntries.add(dnsRoute);
                        }
                    } catch (Exception e) {
                        // ignore route adding error in case of invalid DNS IP address
                        if (!dns.get(0).contains(":"))
                            service.log("Error parsing DNS Server IP: " + dns.get(0));
                    }
                }
            }

            CidrAddress ciDraddress = new CidrAddress("224.0.0.0", 3);
            RouteTable.RouteEntry androidTvBypass = new RouteTable.RouteEntry(ciDraddress, true);

            for (RouteTable.RouteEntry route : routeEntries) {
                try {
                    if (androidTvBypass.overlaps(route)) {
                        service.log(String.format(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("ignore_broadcast_route")), route.toString()));
                    } else {
                        service.vpnBuilder.addRoute(route.getAddress(), route.prefixLength);
                    }
                } catch (IllegalArgumentException ia) {
                    // A route the builder rejects is logged and skipped rather than failing the
                    // whole establish.
                    service.log(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("route_rejected")) + route + " " + ia.getLocalizedMessage());
                }
            }

            // IPv6 routes are not checked against the multicast range and are added by their
            // textual address.
            for (RouteTable.RouteEntry route : includeIpv6Routes) {
                try {
                    service.vpnBuilder.addRoute(route.getAddressString(), route.prefixLength);

                } catch (IllegalArgumentException ia) {
                    service.log(service.getString(service.moduleService == null ? -1 : service.moduleService.getResourceStr("route_rejected")) + route + " " + ia.getLocalizedMessage());
                }
            }
            int vpnSdkVersion = Build.VERSION.SDK_INT;
            VpnService.Builder vpnBuilder = service.vpnBuilder;

            HashSet<String> pkgSet = service.profile.tagSet;
            // With placeholderPkgUsed (global mode) the listed packages bypass the VPN; otherwise
            // only they use it. One branch applies to the whole loop, so allowed and disallowed
            // apps are never mixed on one Builder, which Android rejects.
            if (pkgSet != null && !pkgSet.isEmpty()) {
                service.log("setAllowedVpnPackages=====>isGlobalProxy:" + service.profile.placeholderPkgUsed + "=====>allowedAppsVpn:" + service.profile.tagSet.size());
                Iterator<String> it2 = service.profile.tagSet.iterator();
                while (it2.hasNext()) {
                    String pkgName = it2.next();
                    try {
                        if (service.profile.placeholderPkgUsed) {
                            vpnBuilder.addDisallowedApplication(pkgName);
                        } else {
                            vpnBuilder.addAllowedApplication(pkgName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (vpnSdkVersion >= 22)
                VpnBuilderCompat.configure(service.vpnBuilder);
            // The pending settings are cleared before establish(), so the next round of
            // tun_builder_* callbacks starts empty even if establishing fails below.
            dns.clear();
            routes.entries.clear();
            ipv6Routes.entries.clear();
            service.route = null;
            service.notifyParam = null;
            service.searchDomain = null;
            try {
                // A null result is turned into an exception so both kinds of failure share one log
                // line and leave tunFd null.
                tunFd = service.vpnBuilder.establish();
                if (tunFd == null)
                    throw new NullPointerException("Android establish() method returned null (Really broken network configuration?)");
                service.tunFd = tunFd;
            } catch (Exception e) {
                service.log("QyProxyThread establish failed: " + e.getMessage());
            }
        }
        // With no tunnel (no address, or establish failed) the client gets -1 instead of a
        // descriptor.
        return tunFd != null ? tunFd.detachFd() : -1;
    }

    @Override
    public boolean tun_config(String s) {
        // Accepts any configuration string without action.
        return true;
    }
    @Override
    public void run() {
        String logMessage = "QyProxyThread initial()";
        log_hook(logMessage);
        initial();
        logMessage = "QyProxyThread start()";
        log_hook(logMessage);
        final VpnConfigModel vpnConfigModel = new VpnConfigModel();


        final VpnConfigServerModel serverModel = new VpnConfigServerModel();
        serverModel.setAddress(config.description);
        serverModel.setPort(config.port);
        vpnConfigModel.setServer(serverModel);

        final VpnConfigClientModel clientModel = new VpnConfigClientModel();

        // locked selects multi-tunnel mode, where the reachable port is forced to 0; otherwise
        // config.timeout is sent as the port. For example, locked=false and timeout=8080 sends
        // port 8080 with multi-tunnel off.
        clientModel.setNetworkReachablePort(config.locked ? 0 : config.timeout);
        clientModel.setUseMultiTunnel(config.locked);
        clientModel.setProtocol("UDP");
        // enabled selects HOTSPOT mode; otherwise the client runs in TUN mode.
        clientModel.setVpn_mode(config.enabled ? "HOTSPOT" : "TUN");
        clientModel.setUsername(config.content);
        clientModel.setPassword(config.author);
        clientModel.setClient_type(config.clientType);
        // nextInt(10000000) yields 0 to 9999999, so the event id always falls between 10000000 and
        // 19999999.
        clientModel.setEventId(10000000 + (new Random()).nextInt(10000000));
        clientModel.setSn(config.url);
        clientModel.setLog_level("info");


        ArrayList<String> dns_server_list = config.lines;
        clientModel.setDns_server_list(dns_server_list);
        clientModel.setIp_black(new ArrayList<String>());
        clientModel.setIp_white(new ArrayList<String>());
        clientModel.setMode(8);
        clientModel.setService(new ArrayList<String>());
        clientModel.setServerid(config.endIndex);

        VpnConfigProductLine vpnConfigProductLine = new VpnConfigProductLine();
        vpnConfigProductLine.setType(config.host);
        vpnConfigProductLine.setVersion(config.proxy);
        clientModel.setProduct_line(vpnConfigProductLine);
        clientModel.setSelect_zone_flag(config.receiver);
        clientModel.setSessionSize(config.retryCount);
        vpnConfigModel.setClient(clientModel);

        VpnConfigGameInfoModel vpnConfigGameInfoModel = new VpnConfigGameInfoModel();
        vpnConfigGameInfoModel.setGame_id(config.startIndex); // game 的 id
        vpnConfigGameInfoModel.setGame_strategy(0);
        vpnConfigGameInfoModel.setPlatform_id(0);
        vpnConfigModel.setGameInfo(vpnConfigGameInfoModel);
        final CustomProfile customProfile = new CustomProfile();
        try {
            // If loading the game config throws, the trace is printed and the profile is sent
            // without it; the start attempt still continues.
            customProfile.setQyproxy_game_config(GameConfigLoader.load(config.keyword, new MapTypeAdapter(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyProxyConfig qyproxy_config = new QyProxyConfig(config.sender);
        customProfile.setQyproxy_config(qyproxy_config);
        vpnConfigModel.setCustom_profile(customProfile);

        // The ns_server block is sent only in enabled mode with a positive HTTP port in lastIndex.
        // Each source collection is copied only when non-null; otherwise the matching container
        // stays empty.
        if (config.enabled && config.lastIndex > 0) {// 启用ns服务
            final VpnConfigNsServer vpnConfigNsServer = new VpnConfigNsServer();
            vpnConfigNsServer.setTcp_server_ip(new HashMap<>());
            vpnConfigNsServer.setServer_ip(new HashMap<>());
            vpnConfigNsServer.setVirtual_ip(new ArrayList<String>());
            vpnConfigNsServer.setServer_port(new HashMap<>());
            if (config.extras != null)
                vpnConfigNsServer.getServer_ip().putAll(config.extras);
            if (config.headers != null)
                vpnConfigNsServer.getTcp_server_ip().putAll(config.headers);
            if (config.names != null)
                vpnConfigNsServer.getVirtual_ip().addAll(config.names);
            if (config.indexMap != null)
                vpnConfigNsServer.getServer_port().putAll(config.indexMap);
            vpnConfigNsServer.setHttp_server_ip(config.httpServerIp);
            vpnConfigNsServer.setHttp_server_port(config.lastIndex);
            vpnConfigModel.setNs_server(vpnConfigNsServer);
        }

        // multiNetLink配置

        if (config.locked && !TextUtils.isEmpty(config.route)) {
            // The multiNetLink JSON in config.route is parsed only in locked mode. The parsed
            // value is set on the model even when null, and a non-null one gets its node address
            // replaced by the server address from config.description.
            MultiNetLink multiLinkConfig = (MultiNetLink) LoggingJsonHelper.INSTANCE.fromJson(config.route, MultiNetLink.class, new LogForwarder(1, this));
            vpnConfigModel.setMultiNetLink(multiLinkConfig);
            if (multiLinkConfig != null) {
                multiLinkConfig.setNodeAddress(config.description);
            }
        }

        // When serialization yields an empty or null string, the cache files are not read and that
        // value goes unchanged to start().
        String prepareConfigStr = LoggingJsonHelper.INSTANCE.toJson(vpnConfigModel, new LogForwarder(1, this));

        if (!TextUtils.isEmpty(prepareConfigStr)) {
            // Both cache files are read whenever the serialized config is non-empty, and their
            // contents are logged before use.
            final String readMainMultiLinkConfigJson = AppEnvironment.getInstance2().readFileContent(AppEnvironment.getInstance2().getMainMultiLinkCacheConfigPath(service.getApplicationContext()));

            final String readOtherMultiLinkConfigJson = AppEnvironment.getInstance2().readFileContent(AppEnvironment.getInstance2().getOtherMultiLinkCacheConfigPath(service.getApplicationContext()));

            logMessage = "QyProxyThread ====readMainMultiLinkConfigJson:" + readMainMultiLinkConfigJson + "==readOtherMultiLinkConfigJson:" + readOtherMultiLinkConfigJson;
            log_hook(logMessage);

            // Merging needs the main cache: its array becomes multiLink, and the other cache, if
            // non-empty, becomes multiAreaLinks. On any JSON parse error the unmerged string is
            // kept, because prepareConfigStr is reassigned only after both puts succeed.
            if (!TextUtils.isEmpty(readMainMultiLinkConfigJson)) {
                try {
                    JSONObject obj = new JSONObject(prepareConfigStr);
                    obj.put("multiLink", new JSONArray(readMainMultiLinkConfigJson));
                    if (!TextUtils.isEmpty(readOtherMultiLinkConfigJson))
                        obj.put("multiAreaLinks", new JSONArray(readOtherMultiLinkConfigJson));

                    prepareConfigStr = obj.toString();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        logMessage = "QyProxyThread prepareConfigStr:" + prepareConfigStr;
        log_hook(logMessage);

        if (!start(prepareConfigStr)) {
            service.dispatchEvent(VpnLevel.LEVEL_VPN_CONFIG_FAIL, "CONFIG_OR_INIT_FAILED", 0L, "CONFIG_OR_INIT_FAILED");
        }

    }

    @Override
    public void finalize() {

        // Adds nothing of its own and defers entirely to the parent finalizer.
        super.finalize();
    }
}
