/*
 * Exercises the VPN service end to end under Robolectric. A service controller creates
 * SystemVpnService, and asInterface wraps its onBind binder as an ISystemVpnService. The test then
 * starts a global tunnel, probes a local listener, stops, starts a non-global tunnel and stops
 * again, printing each answer. Routes are read from ShadowVpnServiceBuilder.established after each
 * start, so the two routing modes can be compared.
 */
package com.torletra.vpn;

import android.content.Intent;

import aidl.ISystemVpnService;

import com.torletra.ISystemVpnService$Stub;
import com.torletra.VpnConfig;

import device.ShadowVpnServiceBuilder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The host's and a caller's part, under Robolectric: bind SystemVpnService, then drive it through
 * ISystemVpnService$Stub.asInterface(binder). Run: mvn -q test -Dtest=VpnExample
 */
@RunWith(RobolectricTestRunner.class)
public class VpnExample {

    /** Held, since java.util.logging keeps loggers weakly and would drop the handler. */
    private static final Logger LIBBOX = Logger.getLogger("libbox");

    @Test
    public void run() throws Exception {
        // Core log lines reach stdout through this handler; flush and close have nothing to
        // release because it only prints.
        LIBBOX.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { System.out.println("  core: " + r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        ShadowVpnService.setPrepareResult(null); // the user accepted the VPN consent dialog
        ServiceController<SystemVpnService> service = Robolectric.buildService(SystemVpnService.class).create();
        // An Intent with no action takes the host branch of onBind, so this is the service's own
        // binder and not the platform one.
        ISystemVpnService vpn = ISystemVpnService$Stub.asInterface(service.get().onBind(new Intent()));

        // The %s is filled with true or false to pick the routing mode. The inner config is itself
        // a JSON string, which is why its quotes are escaped twice. start answers 1 for global, 0
        // for non-global and -1 on failure.
        String config = "{\"global\":%s,\"timeout_seconds\":30,\"config\":\"{\\\"outbounds\\\":[{\\\"type\\\":\\\"direct\\\"}]}\"}";
        System.out.println("isRunning: " + vpn.isRunning());
        System.out.println("start(global): " + vpn.start(new VpnConfig(String.format(config, true))));
        System.out.println("  routes: " + ShadowVpnServiceBuilder.established.routes);
        System.out.println("isRunning: " + vpn.isRunning());
        // Port 0 lets the OS pick a free port, and a backlog of 1 is enough for one probe. The
        // socket closes when the try block ends, so the probe has to run inside it.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("probeServer(127.0.0.1:" + listener.getLocalPort() + "): "
                    + vpn.probeServer("127.0.0.1", listener.getLocalPort()));
        }
        // stop closes the tunnel even if stopping the core fails, so isRunning should read false
        // afterwards.
        vpn.stop();
        System.out.println("stop; isRunning: " + vpn.isRunning());
        System.out.println("start(non-global): " + vpn.start(new VpnConfig(String.format(config, false))));
        System.out.println("  routes: " + ShadowVpnServiceBuilder.established.routes);
        vpn.stop();
        System.out.println("stop; isRunning: " + vpn.isRunning());
        // destroy runs onDestroy, which closes the SkylineVpn.
        service.destroy();
    }
}
