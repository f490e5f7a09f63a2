/*
 * Wraps a raw binder to the Google Play services advertising-ID service and calls it through
 * hand-built parcels. Each method writes the service interface token, sends one transaction code,
 * rethrows any remote exception with readException, then reads a single reply value. Both parcels
 * are recycled in finally, so a failed call does not leak them.
 */
package com.garnevio.cashtree.agentcpe;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

final class AdvertisingIdInterface implements IInterface {
    private IBinder binder;

    public AdvertisingIdInterface(IBinder binder) {
        this.binder = binder;
    }

    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Extra int argument that this transaction sends; getId sends none.
            data.writeInt(1);
            // Transaction code is one above getId's, and any nonzero reply int is read as true.
            this.binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final IBinder asBinder() {
        return this.binder;
    }

    public final String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Uses the first call code; the reply carries the identifier as a string.
            this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
