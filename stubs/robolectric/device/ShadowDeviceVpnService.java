// Stand-in for the device's VPN interface, beside ShadowVpnServiceBuilder. Under Robolectric
// VpnService.setUnderlyingNetworks reaches no platform and answers false; the platform answers
// true to the app whose VPN it established while that tunnel is open, and so does this shadow.
// It extends Robolectric's ShadowVpnService, so prepare and setPrepareResult keep working.
package device;

import android.net.Network;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

@Implements(VpnService.class)
public class ShadowDeviceVpnService extends ShadowVpnService {

    @Implementation
    protected boolean setUnderlyingNetworks(Network[] networks) {
        // Ignores networks and answers true only while the last tun that establish() handed out
        // stays valid.
        ParcelFileDescriptor tun = ShadowVpnServiceBuilder.tun;
        return tun != null && tun.getFileDescriptor().valid();
    }
}
