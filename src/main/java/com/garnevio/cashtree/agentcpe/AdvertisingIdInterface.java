package com.garnevio.cashtree.agentcpe;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy. Each call writes the interface token first because the remote side checks it
 * before reading any arguments.
 */
final class AdvertisingIdInterface implements IInterface {
    private IBinder binder;

    public AdvertisingIdInterface(IBinder iBinder) {
        this.binder = iBinder;
    }

    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        boolean z = true;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // A reply of 0 maps to false, and any other int maps to true.
            obtain.writeInt(1);
            this.binder.transact(2, obtain, obtain2, 0);
            // Rethrows any exception the remote side wrote into the reply, before the result is
            // read.
            obtain2.readException();
            int i = obtain2.readInt();
            if (i == 0) {
                z = false;
            }
            return z;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    public final IBinder asBinder() {
        return this.binder;
    }

    public final String getId() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            this.binder.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            String readString = obtain2.readString();
            return readString;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
