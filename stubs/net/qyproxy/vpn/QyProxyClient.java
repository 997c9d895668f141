/*
 * Stand-in for net.qyproxy.vpn.QyProxyClient, the vendor's native VPN client (libqyproxy-lib),
 * which is not available. start() reads the JSON config that the service builds (server.address,
 * server.port, client.networkReachablePort, client.username, client.dns_server_list) and, on its
 * own thread, takes a connection through its steps: CONNECTING; a UDP probe to the node (on
 * server.port, or on the node's reachable port when none is set) that the node echoes, else
 * CONNECT_FAILED; AUTHING; the tunnel built through the tun_builder callbacks; CONFIG_VPN; the
 * tunnel established (CONFIG_VPN_FAILED when no descriptor comes back); CONNECTED. stop() reports
 * LOGOUT when connected, then IDLE, also after a failed connection. It forwards no packets.
 */
package net.qyproxy.vpn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class QyProxyClient {
    /** The address the stand-in gives the tunnel, as a node would push it. */
    private static final String TUNNEL_ADDRESS = "10.8.0.2";
    private static final int TUNNEL_MTU = 1500;
    private static final int PROBE_TRIES = 3;
    private static final int PROBE_TIMEOUT_MILLIS = 1000;

    private volatile boolean started = false;
    private volatile boolean connected = false;
    private String serverIp = "";

    public void initial() {
        started = false;
        connected = false;
    }

    public boolean start(String config) {
        final String address;
        final int port;
        final String username;
        final JSONArray dnsServers;
        try {
            JSONObject json = new JSONObject(config);
            JSONObject server = json.getJSONObject("server");
            JSONObject client = json.getJSONObject("client");
            address = server.getString("address");
            int serverPort = server.optInt("port", -1);
            port = serverPort > 0 ? serverPort : client.optInt("networkReachablePort", -1);
            username = client.optString("username");
            dnsServers = client.optJSONArray("dns_server_list");
        } catch (Exception e) {
            log_hook("QyProxyClient bad config: " + e.getMessage());
            return false;
        }
        if (address.isEmpty() || port <= 0) {
            return false;
        }
        serverIp = address;
        started = true;
        new Thread(() -> connect(address, port, username, dnsServers), "QyProxyClient").start();
        return true;
    }

    private void connect(String address, int port, String username, JSONArray dnsServers) {
        report("CONNECTING", 0, address);
        if (!reach(address, port, username)) {
            if (started) {
                report("CONNECT_FAILED", 1, "no answer from " + address + ":" + port);
            }
            return;
        }
        if (!started) {
            return;
        }
        report("AUTHING", 0, username);
        tun_builder_new();
        tun_builder_set_remote_address(address, false);
        tun_builder_set_session_name(username);
        tun_builder_add_address(TUNNEL_ADDRESS, 32, address, false, false);
        for (int i = 0; dnsServers != null && i < dnsServers.length(); i++) {
            tun_builder_add_dns_server(dnsServers.optString(i), false);
        }
        tun_builder_reroute_gw(true, false, 0);
        tun_builder_set_mtu(TUNNEL_MTU);
        report("CONFIG_VPN", 0, "");
        if (tun_builder_establish() < 0) {
            report("CONFIG_VPN_FAILED", 1, "the tunnel was not established");
            return;
        }
        if (started) {
            connected = true;
            report("CONNECTED", 0, address);
        }
    }

    /** Sends the user name to the node and waits for it to come back. */
    private boolean reach(String address, int port, String username) {
        byte[] probe = username.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(PROBE_TIMEOUT_MILLIS);
            InetAddress node = InetAddress.getByName(address);
            for (int i = 0; i < PROBE_TRIES && started; i++) {
                socket.send(new DatagramPacket(probe, probe.length, node, port));
                try {
                    socket.receive(new DatagramPacket(new byte[512], 512));
                    return true;
                } catch (java.net.SocketTimeoutException timeout) {
                    log_hook("QyProxyClient probe " + (i + 1) + " to " + address + ":" + port + " unanswered");
                }
            }
        } catch (Exception e) {
            log_hook("QyProxyClient probe failed: " + e.getMessage());
        }
        return false;
    }

    private void report(String eventName, long errorCode, String message) {
        event_callback(new VpnEvent(eventName, errorCode, serverIp, message));
    }

    public boolean startDivert(String config) {
        log_hook("QyProxyClient split flow config of " + config.length() + " chars");
        return started;
    }

    public void pause() {
        report("PAUSE", 0, "");
    }

    public void resume() {
        report("RESUME", 0, "");
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (connected) {
            connected = false;
            report("LOGOUT", 0, "");
        }
        report("IDLE", 0, "");
    }

    public void destroy() {
        started = false;
        connected = false;
    }

    @Override
    public void finalize() {
        destroy();
    }

    public boolean socket_protect(int socket, boolean isifBind) {
        return false;
    }

    public long get_client_type() {
        return 0;
    }

    public void event_callback(VpnEvent event) {
    }

    public boolean log_hook(String message) {
        return false;
    }

    public boolean tun_builder_new() {
        return false;
    }

    public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_set_session_name(String name) {
        return false;
    }

    public boolean tun_builder_add_address(String address, int prefixLength, String gateway, boolean ipv6, boolean net30) {
        return false;
    }

    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        return false;
    }

    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_add_search_domain(String domain) {
        return false;
    }

    public boolean tun_builder_add_route(String address, int prefixLength, int metric, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_exclude_route(String address, int prefixLength, int metric, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_set_layer(int layer) {
        return false;
    }

    public boolean tun_builder_set_mtu(int mtu) {
        return false;
    }

    public SWIGTYPE_p_std__vectorT_std__string_t tun_builder_get_local_networks(boolean ipv6) {
        return new SWIGTYPE_p_std__vectorT_std__string_t();
    }

    public boolean tun_builder_persist() {
        return false;
    }

    public int tun_builder_establish() {
        return -1;
    }

    public boolean tun_config(String config) {
        return false;
    }
}
