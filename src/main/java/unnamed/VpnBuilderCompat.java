package unnamed;

import android.net.VpnService;

/**
 * Settings of the VPN builder that need API 22.
 */
public final class VpnBuilderCompat {
    /**
     * No underlying networks given: the tunnel follows the system's default network.
     */
    public static void configure(VpnService.Builder builder) {
        builder.setUnderlyingNetworks(null);
    }
}
