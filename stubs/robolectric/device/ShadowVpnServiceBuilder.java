// Stand-in for the device's VPN interface. Under Robolectric VpnService.Builder cannot run (its
// String overloads need an Android-only InetAddress method and establish() has no VPN to hand
// back), so this shadow keeps what the app sets and, like the platform, answers establish()
// with a tun descriptor only while the app holds VPN consent (VpnService.prepare answers null).
package device;

import android.net.Network;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    /** The configuration of the last tunnel that establish() handed out. */
    public static volatile ShadowVpnServiceBuilder established;
    /** The tun descriptor that establish() handed out last. */
    public static volatile ParcelFileDescriptor tun;

    @RealObject private VpnService.Builder realBuilder;

    public String session;
    public int mtu;
    public boolean blocking;
    public boolean metered = true;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> disallowedApplications = new ArrayList<>();
    public List<Network> underlyingNetworks;

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        // Stores any value, unlike the platform, which throws IllegalArgumentException for an MTU
        // of zero or less.
        this.mtu = mtu;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setBlocking(boolean blocking) {
        this.blocking = blocking;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMetered(boolean metered) {
        this.metered = metered;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // No check on the address or prefix length, here or in addRoute, while the platform
        // rejects bad ones with IllegalArgumentException.
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        // Unlike the platform, this throws no NameNotFoundException for a package that is not
        // installed.
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setUnderlyingNetworks(Network[] networks) {
        underlyingNetworks = networks == null ? null : Arrays.asList(networks);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        // A plain temporary file takes the place of the tun interface, so bytes written to the
        // descriptor only land in that file.
        File file = File.createTempFile("tun", null);
        file.deleteOnExit();
        established = this;
        return tun = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
