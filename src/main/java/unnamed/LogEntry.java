package unnamed;

import java.io.Serializable;

/**
 * One address (with its netmask) that the VPN profile routes around or through.
 */
public final class LogEntry implements Serializable {
    public String address;
    public String netmask;

    public LogEntry(String address) {
        this.address = address;
    }
}
