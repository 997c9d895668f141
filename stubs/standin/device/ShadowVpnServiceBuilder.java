/*
 * Stand-in for the Android VPN device behind android.net.VpnService.Builder, for runs under
 * Robolectric, whose framework reaches no VPN device (its Builder cannot parse addresses and
 * establish() gives null). Registered in robolectric.properties. It keeps the tunnel's addresses,
 * routes, DNS servers and apps as the builder gets them, and establish() hands out a tunnel whose
 * detached descriptor is a number of its own; no packets pass.
 */
package standin.device;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    private static final AtomicInteger nextDescriptor = new AtomicInteger(100);

    @RealObject
    private VpnService.Builder realBuilder;

    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> applications = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        applications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        applications.add("!" + packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws FileNotFoundException {
        return new Tunnel(nextDescriptor.getAndIncrement());
    }

    /** The tunnel's descriptor, over /dev/null. */
    static final class Tunnel extends ParcelFileDescriptor {
        private final int descriptor;

        Tunnel(int descriptor) throws FileNotFoundException {
            super(ParcelFileDescriptor.open(new File("/dev/null"), MODE_READ_WRITE));
            this.descriptor = descriptor;
        }

        @Override
        public int detachFd() {
            return descriptor;
        }
    }
}
