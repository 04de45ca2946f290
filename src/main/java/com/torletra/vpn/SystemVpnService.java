/*
 * Hosts the VPN. It owns one SkylineVpn and one binder, gives that binder to a host that binds it,
 * and leaves the system's own bind to VpnService. The API key sits in a static volatile field, so
 * every instance shares it and every thread sees the latest value. onDestroy closes the tunnel
 * before the platform teardown.
 */
package com.torletra.vpn;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import java.util.logging.Logger;

/**
 * The system VPN service. The host binds it and drives it through
 * {@code ISystemVpnService$Stub.asInterface(binder)}; the tunnel itself is {@link SkylineVpn}.
 */
public class SystemVpnService extends VpnService {

    public static final Logger LOG = Logger.getLogger(SystemVpnService.class.getName());

    private static volatile String apiKey;

    final SkylineVpn vpn = new SkylineVpn(this);
    private final SystemVpnService$binder$1 binder = new SystemVpnService$binder$1(this);

    public static void setApiKey(String key) {
        apiKey = key;
        LOG.info("API key set");
    }

    public static String getApiKey() {
        return apiKey;
    }

    /**
     * Builder is an inner class of VpnService, so it needs this service as its outer instance.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    public String sessionName() {
        // The name is resolved at run time; an unknown name gives id 0, and getString then throws
        // Resources.NotFoundException.
        return getString(resourceId("server_default_name_skyline", "string"));
    }

    public int resourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /** The core's memory limit: this app's heap budget on the device. */
    int memoryLimitMb() {
        // getMemoryClass is in megabytes. For example, a device with a 256 MB per-app heap gives
        // 256.
        return ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
    }

    /** The system binds with the VpnService action and gets the platform's binder; the host gets ours. */
    @Override
    public IBinder onBind(Intent intent) {
        // A null intent, or one with any other action, gets the service's own binder.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // The tunnel is closed while the service is still alive, before the platform teardown.
        vpn.close();
        super.onDestroy();
    }
}
