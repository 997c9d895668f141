/*
 * Stand-in for net.qyproxy.vpn.VpnEvent of the vendor's native VPN client (libqyproxy-lib), which
 * is not available: one event of the client, with its name, error code, node address and message.
 */
package net.qyproxy.vpn;

public class VpnEvent {
    private final String eventName;
    private final long errorCode;
    private final String serverIp;
    private final String message;

    public VpnEvent(String eventName, long errorCode, String serverIp, String message) {
        this.eventName = eventName;
        this.errorCode = errorCode;
        this.serverIp = serverIp;
        this.message = message;
    }

    public String getEventName() {
        return eventName;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getMessage() {
        return message;
    }

    public String getMode() {
        return "TUN";
    }

    public String getEvent() {
        return eventName;
    }
}
