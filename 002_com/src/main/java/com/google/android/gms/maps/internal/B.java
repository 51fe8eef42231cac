package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import unnamed.CallbackHandle;

/**
 * Proxy side of the ICreator binder interface: each call of z becomes the transaction that A
 * answers, and the binder in the reply becomes the returned interface.
 */
final class B implements z {

    private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";
    private final IBinder a;

    B(IBinder remote) {
        this.a = remote;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    /**
     * Sends the handle (and the options, when given) as transaction code and returns the binder
     * of the reply, or null when the call carries no reply binder.
     */
    private IBinder call(int code, CallbackHandle handle, GoogleMapOptions options, int level, boolean withReply) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (code == 1 || code == 2 || code == 3 || code == 6) {
                data.writeStrongBinder(handle != null ? handle.asBinder() : null);
            }
            if (code == 3) {
                if (options != null) {
                    data.writeInt(1);
                    options.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
            if (code == 6) {
                data.writeInt(level);
            }
            a.transact(code, data, reply, 0);
            reply.readException();
            return withReply ? reply.readStrongBinder() : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void a(CallbackHandle resources) throws RemoteException {
        call(1, resources, null, 0, false);
    }

    @Override
    public void a(CallbackHandle resources, int level) throws RemoteException {
        call(6, resources, null, level, false);
    }

    @Override
    public a a() throws RemoteException {
        IBinder binder = call(4, null, null, 0, true);
        return binder == null ? null : () -> binder;
    }

    @Override
    public m a(CallbackHandle activity, GoogleMapOptions options) throws RemoteException {
        IBinder binder = call(3, activity, options, 0, true);
        return binder == null ? null : () -> binder;
    }

    @Override
    public j a_2(CallbackHandle projection) throws RemoteException {
        IBinder binder = call(2, projection, null, 0, true);
        return binder == null ? null : () -> binder;
    }

    /**
     * The bitmap factory that the service keeps in this process (attached under the interface's
     * class name); the program has no proxy for one in another process, so that gives null.
     */
    @Override
    public com.google.android.gms.maps.model.internal.d a_3() throws RemoteException {
        IBinder binder = call(5, null, null, 0, true);
        if (binder == null) {
            return null;
        }
        return (com.google.android.gms.maps.model.internal.d) binder.queryLocalInterface(com.google.android.gms.maps.model.internal.d.class.getName());
    }
}
