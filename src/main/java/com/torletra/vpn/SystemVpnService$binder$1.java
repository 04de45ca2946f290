/*
 * Implements the service side of ISystemVpnService against its owning SystemVpnService. start and
 * stop act on the service's SkylineVpn: start parses the JSON config, establishes the tunnel and
 * connects the core with the app's memory limit, while stop stops the core and closes the tunnel.
 * isRunning reports whether the tunnel is open. setApiKey and setUnderlyingNetworks pass straight
 * through to the service.
 */
package com.torletra.vpn;

import android.net.Network;
import android.os.RemoteException;

import com.torletra.ISystemVpnService$Stub;
import com.torletra.VpnConfig;

import java.util.logging.Level;

/**
 * The binder that SystemVpnService hands to its host. The Stub's onTransact dispatches here;
 * the calls whose logic the Stub holds inline go back through it.
 */
public final class SystemVpnService$binder$1 extends ISystemVpnService$Stub {

    /**
     * The owner whose vpn, memory limit and networks every call uses.
     */
    public final SystemVpnService service;

    public SystemVpnService$binder$1(SystemVpnService service) {
        this.service = service;
    }

    /**
     * Establishes the tunnel and starts the core. Answers 1 for a global tunnel, 0 for one that
     * routes only the reserved subnets, and -1 when it fails; a failed start closes only a tunnel
     * that it opened itself.
     */
    @Override
    public int start(VpnConfig config) {
        SkylineVpn vpn = service.vpn;
        // Recorded before anything changes, so a failure tears down only a tunnel this call
        // opened; a tunnel that was already running survives a failed restart.
        boolean wasOpen = vpn.isTunOpen();
        try {
            VpnConfigData data = VpnConfigData.Companion.fromJson(config.json);
            // When establish answers false, start returns -1 at once without calling closeVpn.
            if (!vpn.establish(data.getGlobal())) {
                return -1;
            }
            vpn.connect(data, service.memoryLimitMb());
            // For example, a config with "global":false answers 0.
            return data.getGlobal() ? 1 : 0;
        } catch (Exception e) {
            SystemVpnService.LOG.log(Level.SEVERE, "start failed", e);
            if (!wasOpen) vpn.closeVpn();
            return -1;
        }
    }

    /** Stops the core (a failure is reported by SkylineVpn) and closes the tunnel. */
    @Override
    public void stop() {
        try {
            service.vpn.stop();
        } catch (RuntimeException e) {
            SystemVpnService.LOG.log(Level.WARNING, "stop failed", e);
        } finally {
            // In finally, so the tunnel closes even when stopping the core threw.
            service.vpn.closeVpn();
        }
    }

    @Override
    public boolean isRunning() {
        return service.vpn.isTunOpen();
    }

    @Override
    public boolean probeServer(String host, int port) throws RemoteException {
        return asInterface(this).probeServer(host, port);
    }

    @Override
    public void setApiKey(String apiKey) {
        SystemVpnService.setApiKey(apiKey);
    }

    @Override
    public boolean setUnderlyingNetworks(Network[] networks) {
        return service.setUnderlyingNetworks(networks);
    }
}
