/*
 * Implements the z calls on the caller's side of a binder. Each method packs its arguments behind
 * the interface token and sends one transaction, with its own code, through transact. For calls
 * that answer with an object, the binder from the reply becomes a thin interface whose asBinder
 * returns it. The held IBinder is the only state.
 */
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

    /** Writes a call's arguments after the interface token. */
    private interface Arguments {
        void write(Parcel data);
    }

    /**
     * A null handle becomes a null binder, which writeStrongBinder still writes, so the calls
     * accept null arguments.
     */
    private static IBinder binderOf(CallbackHandle handle) {
        return handle != null ? handle.asBinder() : null;
    }

    /**
     * Sends the transaction and returns the binder that the reply carries, or null for the calls
     * whose reply carries none.
     */
    private IBinder transact(int code, Arguments arguments, boolean replyBinder) throws RemoteException {
        // Both parcels come from the pool and go back in the finally block, even when the
        // transaction or readException throws; the reply is read before they are recycled.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            arguments.write(data);
            // Flags of 0 make the call two-way, so reply is filled by the time transact returns.
            a.transact(code, data, reply, 0);
            // An exception that the service sent back is rethrown here, before any result is read.
            reply.readException();
            return replyBinder ? reply.readStrongBinder() : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void a(CallbackHandle resources) throws RemoteException {
        transact(1, data -> data.writeStrongBinder(binderOf(resources)), false);
    }

    @Override
    public void a(CallbackHandle resources, int level) throws RemoteException {
        transact(6, data -> {
            data.writeStrongBinder(binderOf(resources));
            data.writeInt(level);
        }, false);
    }

    @Override
    public a a() throws RemoteException {
        IBinder binder = transact(4, data -> { }, true);
        // The interfaces a, m and j declare no methods of their own, so a lambda supplying
        // asBinder is a complete proxy; a null binder stays null.
        return binder == null ? null : () -> binder;
    }

    @Override
    public m a(CallbackHandle activity, GoogleMapOptions options) throws RemoteException {
        IBinder binder = transact(3, data -> {
            data.writeStrongBinder(binderOf(activity));
            // A leading int tells the other side whether a GoogleMapOptions follows: 1 followed by
            // the options' own fields, or 0 and nothing more for null.
            if (options != null) {
                data.writeInt(1);
                options.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }, true);
        return binder == null ? null : () -> binder;
    }

    @Override
    public j a_2(CallbackHandle projection) throws RemoteException {
        IBinder binder = transact(2, data -> data.writeStrongBinder(binderOf(projection)), true);
        return binder == null ? null : () -> binder;
    }

    /**
     * The bitmap factory that the service keeps in this process (attached under the interface's
     * class name); the program has no proxy for one in another process, so that gives null.
     */
    @Override
    public com.google.android.gms.maps.model.internal.d a_3() throws RemoteException {
        IBinder binder = transact(5, data -> { }, true);
        if (binder == null) {
            return null;
        }
        return (com.google.android.gms.maps.model.internal.d) binder.queryLocalInterface(com.google.android.gms.maps.model.internal.d.class.getName());
    }
}
