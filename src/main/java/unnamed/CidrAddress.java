package unnamed;

import java.util.Locale;

/**
 * An IPv4 address with its prefix length, given as a length or as a dotted netmask.
 */
public final class CidrAddress {
    public String address;
    public int prefixLength;

    public CidrAddress(String address, int prefixLength) {
        this.address = address;
        this.prefixLength = prefixLength;
    }

    /**
     * A null netmask stands for a single host (/32).
     */
    public CidrAddress(String address, String netmask) {
        this(address, netmask == null ? 32 : Long.bitCount(ipToLong(netmask)));
    }

    public static long ipToLong(String address) {
        long value = 0;
        for (String part : address.split("\\.")) {
            value = (value << 8) | Long.parseLong(part);
        }
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s/%d", address, prefixLength);
    }
}
