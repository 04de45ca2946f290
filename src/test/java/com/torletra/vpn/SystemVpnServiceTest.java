/*
 * Robolectric tests that bind to SystemVpnService through its AIDL stub and check what it does
 * with the native core and the VPN builder. Each test starts from a freshly created service with
 * VPN consent granted. A handler on the libbox logger records every message the core logs, so
 * tests can see which core calls ran. Errors the service reports are read back from the Android
 * log under the error bridge's tag. Teardown stops a running tunnel before destroying the service,
 * so no test leaves a tunnel open.
 */
package com.torletra.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Network;

import aidl.ISystemVpnService;

import com.torletra.ISystemVpnService$Stub;
import com.torletra.VpnConfig;
import com.torletra.skyline.NativeErrorBridge;
import com.torletra.skyline.core.libbox.Libbox;

import device.ShadowVpnServiceBuilder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class SystemVpnServiceTest {

    /**
     * Start request template: %s takes the global flag, and the core's own config is a JSON string
     * escaped once more inside it, setting log level info; config(true) gives
     * {"global":true,"timeout_seconds":30,...}.
     */
    private static final String CONFIG =
            "{\"global\":%s,\"timeout_seconds\":30,\"config\":\"{\\\"log\\\":{\\\"level\\\":\\\"info\\\"}}\"}";

    /** Held, since java.util.logging keeps loggers weakly and would drop the handler. */
    private static final Logger LIBBOX = Logger.getLogger("libbox");

    /**
     * Messages the core logged during this test, in order, filled by the handler below.
     */
    private final List<String> core = new ArrayList<>();
    /**
     * Collects each record's message; flush and close have nothing to do because nothing is
     * buffered.
     */
    private final Handler coreLog = new Handler() {
        @Override public void publish(LogRecord record) { core.add(record.getMessage()); }
        @Override public void flush() { }
        @Override public void close() { }
    };
    private ServiceController<SystemVpnService> controller;
    private ISystemVpnService vpn;

    @Before
    public void bind() {
        // Added before the service is built, so messages logged from its creation onward are
        // caught too.
        LIBBOX.addHandler(coreLog);
        ShadowVpnService.setPrepareResult(null); // the user has given the app VPN consent
        controller = Robolectric.buildService(SystemVpnService.class).create();
        // The binder from onBind is wrapped as the AIDL interface, so calls go through the same
        // stub a client would use.
        vpn = ISystemVpnService$Stub.asInterface(controller.get().onBind(new Intent()));
    }

    @After
    public void unbind() throws Exception {
        // Stopping only when running keeps teardown from logging the E3008 error that stopping an
        // idle service reports.
        if (vpn.isRunning()) vpn.stop();
        controller.destroy();
        // Removed because the logger is static and would otherwise keep this test's handler and
        // list into later tests.
        LIBBOX.removeHandler(coreLog);
    }

    private static String config(boolean global) {
        return String.format(CONFIG, global);
    }

    /**
     * Joins every message logged under the error bridge's tag into one string, so a test can
     * search it for a bracketed error code.
     */
    private String errors() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NativeErrorBridge.TAG)) b.append(item.msg);
        return b.toString();
    }

    @Test
    public void globalStartHandsTheCoreItsConfigAndRoutesEverything() throws Exception {
        assertFalse(vpn.isRunning());
        // The tests expect start to return 1 for a global config, 0 for a non-global one, and -1
        // when it fails.
        assertEquals(1, vpn.start(new VpnConfig(config(true))));
        assertTrue(vpn.isRunning());
        assertEquals(List.of("0.0.0.0/0"), ShadowVpnServiceBuilder.established.routes);
        assertEquals("Skyline", ShadowVpnServiceBuilder.established.session);
        // Finds the first logged core call that begins with startFromJsonConfig; get throws,
        // failing the test, if the core was never started.
        String started = core.stream().filter(l -> l.startsWith("startFromJsonConfig")).findFirst().get();
        // The service must add the tunnel file descriptor and a memory limit to the config and
        // keep the inner log level.
        assertTrue(started, started.contains("\"tun_fd\":") && started.contains("\"memory_limit_in_mb\":"));
        assertTrue(started, started.contains("\"level\":\"info\""));
    }

    @Test
    public void nonGlobalStartRoutesEachReservedSubnet() throws Exception {
        assertEquals(0, vpn.start(new VpnConfig(config(false))));
        // The expected routes come from the reserved_bypass_subnets array resource, looked up by
        // name through the service, and must match in the same order.
        String[] subnets = controller.get().getResources().getStringArray(
                controller.get().resourceId("reserved_bypass_subnets", "array"));
        assertArrayEquals(subnets, ShadowVpnServiceBuilder.established.routes.toArray());
    }

    @Test
    public void stopStopsTheCoreAndClosesTheTunnel() throws Exception {
        vpn.start(new VpnConfig(config(true)));
        vpn.stop();
        assertFalse(vpn.isRunning());
        // A successful stop must reach the core, which logs stop, and must not log E3008.
        assertTrue(core.contains("stop"));
        assertFalse(errors().contains("E3008"));
    }

    @Test
    public void stopWithNothingRunningReportsE3008() throws Exception {
        // Stopping with no tunnel logs E3008 and leaves the service not running.
        vpn.stop();
        assertTrue(errors(), errors().contains("[E3008]"));
        assertFalse(vpn.isRunning());
    }

    @Test
    public void aConfigThatIsNotJsonFailsWithoutATunnel() throws Exception {
        // An empty inner config, an inner config that is not JSON, and an outer string that is not
        // JSON all return -1 and start nothing.
        assertEquals(-1, vpn.start(new VpnConfig("{\"config\":\"\"}")));
        assertEquals(-1, vpn.start(new VpnConfig("{\"config\":\"not json\"}")));
        assertEquals(-1, vpn.start(new VpnConfig("not json")));
        assertFalse(vpn.isRunning());
        // A bad config sent while a tunnel runs also returns -1 but leaves that tunnel up; the
        // final stop must then succeed without E3008.
        assertEquals(1, vpn.start(new VpnConfig(config(true))));
        assertEquals(-1, vpn.start(new VpnConfig("{\"config\":\"not json\"}")));
        assertTrue(vpn.isRunning());
        vpn.stop();
        assertFalse(errors(), errors().contains("E3008"));
    }

    @Test
    public void establishWithoutVpnConsentReportsE3010() throws Exception {
        // A non-null prepare intent means consent is missing, so start fails with -1 and logs
        // E3010.
        ShadowVpnService.setPrepareResult(new Intent("android.net.VpnService.PREPARE"));
        assertEquals(-1, vpn.start(new VpnConfig(config(true))));
        assertFalse(vpn.isRunning());
        assertTrue(errors(), errors().contains("[E3010]"));
    }

    @Test
    public void probeServerConnectsOverTcp() throws Exception {
        int closedPort;
        // Port 0 takes any free port, with a backlog of 1 and bound to loopback only.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(vpn.probeServer("127.0.0.1", listener.getLocalPort()));
            // The port is kept so it can be probed again after try-with-resources has closed the
            // listener, when nothing listens there.
            closedPort = listener.getLocalPort();
        }
        assertFalse(vpn.probeServer("127.0.0.1", closedPort));
        // A blank host and port 0 must both give false rather than throw.
        assertFalse(vpn.probeServer(" ", closedPort));
        assertFalse(vpn.probeServer("127.0.0.1", 0));
    }

    @Test
    public void setApiKeyReachesTheService() throws Exception {
        vpn.setApiKey("key-1");
        // getApiKey is static, so the key set through the binder is read back from the service
        // class itself.
        assertEquals("key-1", SystemVpnService.getApiKey());
    }

    @Test
    public void setUnderlyingNetworksAnswersByTheTunnelAndHandsTheNetworksBack() throws Exception {
        // Network ids 7 and 9 are checked again at the end through toString, after the service has
        // been given the array.
        Network[] networks = {ShadowNetwork.newInstance(7), ShadowNetwork.newInstance(9)};
        // Without a tunnel the call returns false, with one it returns true, and after stop it
        // returns false again.
        assertFalse(vpn.setUnderlyingNetworks(networks));
        vpn.start(new VpnConfig(config(true)));
        assertTrue(vpn.setUnderlyingNetworks(networks));
        vpn.stop();
        assertFalse(vpn.setUnderlyingNetworks(networks));
        assertEquals("7", networks[0].toString());
        assertEquals("9", networks[1].toString());
    }

    @Test
    public void gcAndMemoryCallsReachTheCore() {
        // forceGc and freeOsMemory are called directly on the service's SkylineVpn object, not
        // through the binder; the core must log forceGC and freeOSMemory.
        SkylineVpn skyline = controller.get().vpn;
        skyline.forceGc();
        skyline.freeOsMemory();
        assertTrue(core.containsAll(List.of("forceGC", "freeOSMemory")));
    }

    @Test
    public void malformedSubnetsAreSkipped() {
        assertNull(parse("10.0.0.0"));
        assertNull(parse("10.0.0.0/x"));
        assertEquals(new SkylineVpn.Subnet("10.0.0.0", 8), parse("10.0.0.0/8"));
    }

    /**
     * Turns the companion parse's IllegalArgumentException into null so the test can compare
     * results directly.
     */
    private static SkylineVpn.Subnet parse(String s) {
        try {
            return SkylineVpn.Subnet.Companion.parse(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
