/*
 * Stand-in for Play services' advertising-id service: a local binder that answers transaction 1
 * with its id and 2 with its limit-ad-tracking flag, after checking the interface token.
 */
package standin;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdService extends Binder {
    private final String id;
    private final boolean limitAdTracking;

    public AdvertisingIdService(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags);
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            data.readInt();
            reply.writeInt(limitAdTracking ? 1 : 0);
        }
        return true;
    }
}
