/*
 * Base for client-side binder proxies. Subclasses get a request parcel already stamped with the
 * interface descriptor from newRequestParcel, fill it, then pass it to transact, which sends it
 * and returns the reply.
 */
package tflite.dynamite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }
    protected final Parcel transact(int what, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking two-way call; readException then rethrows any
            // exception the remote side wrote into the reply.
            this.binder.transact(what, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every exit, so callers must not touch it after
            // transact; the returned reply belongs to the caller, who must recycle it.
            data.recycle();
        }
        return reply;
    }
}
