/*
 * Dispatches incoming binder calls for the system VPN service interface. Each call's arguments are
 * read from the data parcel in the order the caller wrote them, and the matching method runs. The
 * reply then gets a no-exception marker followed by any return values. asInterface gives callers
 * either the local object or a proxy over a remote binder, so both sides must use the transaction
 * codes declared here.
 */
package com.torletra;

import aidl.ISystemVpnService;
import aidl.ISystemVpnServiceProxy;

import android.net.Network;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.torletra.vpn.SystemVpnService;
import com.torletra.vpn.SystemVpnService$binder$1;

import kotlin.text.StringsKt;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;

/**
 * AIDL Stub — 系统 VPN 服务的 IPC 接口。
 */
public abstract class ISystemVpnService$Stub extends Binder implements ISystemVpnService {

    /**
     * Codes 1 to 6 sit inside the user call range starting at FIRST_CALL_TRANSACTION (which is 1),
     * so the interface check in onTransact covers every one of them.
     */
    static final int TRANSACTION_start = 1;
    static final int TRANSACTION_stop = 2;
    static final int TRANSACTION_isRunning = 3;
    static final int TRANSACTION_probeServer = 4;
    static final int TRANSACTION_setApiKey = 5;
    static final int TRANSACTION_setUnderlyingNetworks = 6;

    public static ISystemVpnService asInterface(IBinder obj) {
        if (obj == null) return null;

        // A binder living in this process returns its own interface object, so calls skip
        // parceling; a remote binder yields null and is wrapped in a proxy.
        IInterface intf = obj.queryLocalInterface("com.torletra.ISystemVpnService");
        if (intf != null && intf instanceof ISystemVpnService) {
            return (ISystemVpnService) intf;
        }

        ISystemVpnServiceProxy proxy = new ISystemVpnServiceProxy();
        proxy.remote = obj;
        return proxy;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int transactionId, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (transactionId >= FIRST_CALL_TRANSACTION && transactionId <= LAST_CALL_TRANSACTION) {
            // enforceInterface throws SecurityException when the caller's interface token differs
            // from this descriptor.
            data.enforceInterface("com.torletra.ISystemVpnService");
        }
        if (transactionId == INTERFACE_TRANSACTION) {
            // Answers the framework's descriptor query without reading the data parcel.
            reply.writeString("com.torletra.ISystemVpnService");
            return true;
        }

        boolean result = false;
        switch (transactionId) {
            case TRANSACTION_start:
                // A leading int says whether a VpnConfig follows; zero means the caller passed
                // null, and no further fields are read.
                VpnConfig vpnConfig = data.readInt() != 0
                        ? VpnConfig.CREATOR.createFromParcel(data) : null;
                int mode = start(vpnConfig);
                reply.writeNoException();
                reply.writeInt(mode);
                return true;
            case TRANSACTION_stop:
                stop();
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case TRANSACTION_isRunning:
                boolean running = isRunning();
                reply.writeNoException();
                reply.writeInt(running ? 1 : 0);
                return true;
            case TRANSACTION_probeServer:
                String server = data.readString();
                int port = data.readInt();
                // probeServer：通过 TCP 连接测试服务器可达性
                SystemVpnService service = ((SystemVpnService$binder$1) this).service;
                // The service's monitor is held for the whole probe, so other code synchronized on
                // the same service can wait up to ten seconds.
                synchronized (service) {
                    // Null or blank hosts and non-positive ports fail without opening a socket;
                    // for example, port 0 replies 0.
                    if (server == null || StringsKt.isBlank(server) || port <= 0) {
                        result = false;
                    } else {
                        try (Socket socket = new Socket()) {
                            // Waits at most 10,000 ms for the TCP handshake. An unresolvable host,
                            // a refusal or a timeout is logged and replied as 0.
                            socket.connect(new InetSocketAddress(server, port), 10_000);
                            result = true;
                        } catch (Exception e) {
                            SystemVpnService.LOG.log(Level.WARNING,
                                    "服务器不可达: " + server + ":" + port, e);
                            result = false;
                        }
                    }
                }
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_setApiKey:
                String apiKey = data.readString();
                SystemVpnService.setApiKey(apiKey);
                reply.writeNoException();
                return true;
            case TRANSACTION_setUnderlyingNetworks:
                Network[] networks = data.createTypedArray(Network.CREATOR);
                boolean wasStarted = ((SystemVpnService$binder$1) this).service.setUnderlyingNetworks(networks);
                reply.writeNoException();
                reply.writeInt(wasStarted ? 1 : 0);
                // The possibly updated array is written after the boolean, so the caller reads the
                // int first and the array second.
                reply.writeTypedArray(networks, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            default:
                // Any other code falls back to Binder's default handling.
                return super.onTransact(transactionId, data, reply, flags);
        }
    }
}
