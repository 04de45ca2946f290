/*
 * Marshals each ISystemVpnService call into a binder transaction. Every method obtains two pooled
 * Parcels, writes the interface token and its arguments, and sends code FIRST_CALL_TRANSACTION
 * plus the method's position, from start at 0 to setUnderlyingNetworks at 5. It then rethrows any
 * exception the service reported, reads the result and recycles both parcels in finally. Booleans
 * travel as ints, where nonzero means true. The codes and argument order must stay in step with
 * the receiving onTransact.
 */
package aidl;

import android.net.Network;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.torletra.VpnConfig;

/**
 * Client side of ISystemVpnService: each call is parcelled in the order the Stub's onTransact
 * reads it and sent to {@link #remote}.
 */
public class ISystemVpnServiceProxy implements ISystemVpnService {

    /**
     * Written first in every request, so the receiver can check that the caller speaks this
     * interface.
     */
    private static final String DESCRIPTOR = "com.torletra.ISystemVpnService";

    /**
     * Must be set before any call, because every method transacts on it.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int start(VpnConfig config) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A 1 or 0 marker tells the receiver whether a VpnConfig follows, so a null config
            // survives the trip.
            if (config != null) {
                data.writeInt(1);
                config.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flags 0 make the call synchronous, so reply holds the answer when transact returns.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // The reply starts with the status, so it must be read before the result; an exception
            // the service reported is raised here.
            reply.readException();
            return reply.readInt();
        } finally {
            // Recycled even when the call throws, which returns both parcels to the pool.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isRunning() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
            reply.readException();
            // Any nonzero int reads as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean probeServer(String host, int port) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // host goes before port, the order in which the receiver reads them.
            data.writeString(host);
            data.writeInt(port);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setApiKey(String apiKey) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(apiKey);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** The service writes the networks back after its answer; they are read into the same array. */
    @Override
    public boolean setUnderlyingNetworks(Network[] networks) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // writeTypedArray writes a length of -1 for a null array.
            data.writeTypedArray(networks, 0);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            // A null array has nothing to fill, so the written-back copy is not read.
            // readTypedArray needs the service to write back exactly as many entries as the array
            // holds.
            if (networks != null) {
                reply.readTypedArray(networks, Network.CREATOR);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
