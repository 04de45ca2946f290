/*
 * Declares what a host can call on the VPN service across binder: start and stop the tunnel, query
 * its state, probe a server, set an API key and pass underlying networks. ISystemVpnServiceProxy
 * parcels each of these calls for the remote side.
 */
package aidl;

import android.net.Network;
import android.os.IInterface;
import android.os.RemoteException;

import com.torletra.VpnConfig;

/**
 * IPC interface of the system VPN service ("com.torletra.ISystemVpnService").
 */
public interface ISystemVpnService extends IInterface {

    /** Establishes the tunnel and starts the core; answers the routing mode, or -1 on failure. */
    int start(VpnConfig config) throws RemoteException;

    void stop() throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean probeServer(String host, int port) throws RemoteException;

    void setApiKey(String apiKey) throws RemoteException;

    /**
     * networks is also an out value: the proxy reads the service's written-back copy into the same
     * array.
     */
    boolean setUnderlyingNetworks(Network[] networks) throws RemoteException;
}
