/*
 * Turns CIDR blocks, each marked as routed into the tunnel or kept out, into the blocks that stay
 * routed. getEntries hands each included entry to cut. cut drops the block, keeps it, or splits it
 * in two and checks each half again, so every excluded block is carved out of the blocks around
 * it. RouteEntry holds each network number as a BigInteger, so IPv4 and IPv6 share one arithmetic,
 * and blocks of different families never match.
 */
package unnamed;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * The routes of one address family. Each entry is a block that goes into the tunnel (included) or
 * stays out of it; getEntries gives the included blocks with the excluded ones cut out of them.
 */
public final class RouteTable {
    /**
     * Public and mutable. getEntries reads it again on each call, and duplicate included entries
     * each add their own routes.
     */
    public final Vector<RouteEntry> entries = new Vector<>();

    public Vector<RouteEntry> getEntries() {
        Vector<RouteEntry> routes = new Vector<>();
        for (RouteEntry entry : entries) {
            if (entry.included) {
                cut(entry, routes);
            }
        }
        return routes;
    }

    /** Adds block to routes less every excluded block, halving it around each smaller one. */
    private void cut(RouteEntry block, Vector<RouteEntry> routes) {
        for (RouteEntry excluded : entries) {
            if (excluded.included) {
                continue;
            }
            // The block lies inside an excluded block (equal blocks count), so none of it is
            // routed.
            if (excluded.overlaps(block)) {
                return;
            }
            if (block.overlaps(excluded)) {
                for (RouteEntry half : block.halves()) {
                    cut(half, routes);
                }
                return;
            }
        }
        routes.add(block);
    }

    public static final class RouteEntry {
        public final BigInteger network;
        public final int prefixLength;
        public final boolean ipv4;
        public final boolean included;

        public RouteEntry(CidrAddress address, boolean included) {
            this(BigInteger.valueOf(CidrAddress.ipToLong(address.address)), address.prefixLength, true, included);
        }

        public RouteEntry(Inet6Address address, int prefixLength, boolean included) {
            this(new BigInteger(1, address.getAddress()), prefixLength, false, included);
        }

        private RouteEntry(BigInteger address, int prefixLength, boolean ipv4, boolean included) {
            this.prefixLength = prefixLength;
            this.ipv4 = ipv4;
            this.included = included;
            int hostBits = bits() - prefixLength;
            this.network = address.shiftRight(hostBits).shiftLeft(hostBits);
        }

        private int bits() {
            return ipv4 ? 32 : 128;
        }

        private BigInteger last() {
            return network.add(BigInteger.ONE.shiftLeft(bits() - prefixLength)).subtract(BigInteger.ONE);
        }

        /** Whether other lies wholly inside this block (two blocks either nest or are apart). */
        public boolean overlaps(RouteEntry other) {
            return ipv4 == other.ipv4 && network.compareTo(other.network) <= 0 && other.last().compareTo(last()) <= 0;
        }

        RouteEntry[] halves() {
            int prefix = prefixLength + 1;
            return new RouteEntry[]{
                    new RouteEntry(network, prefix, ipv4, included),
                    new RouteEntry(network.setBit(bits() - prefix), prefix, ipv4, included)};
        }

        public String getAddress() {
            return getAddressString();
        }

        public String getAddressString() {
            byte[] bytes = new byte[bits() / 8];
            byte[] raw = network.toByteArray();
            for (int i = 0; i < Math.min(bytes.length, raw.length); i++) {
                bytes[bytes.length - 1 - i] = raw[raw.length - 1 - i];
            }
            try {
                return InetAddress.getByAddress(bytes).getHostAddress();
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String toString() {
            return getAddressString() + "/" + prefixLength;
        }
    }
}
