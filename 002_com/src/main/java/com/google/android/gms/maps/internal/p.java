/*
 * Each of the three calls can throw RemoteException, so callers must handle a failed binder
 * transaction.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import unnamed.CallbackHandle;

/**
 * Projection between screen points and map positions; r calls it across a binder.
 */
public interface p extends IInterface {
    LatLng a(CallbackHandle point) throws RemoteException;

    /**
     * The reverse of a(CallbackHandle): a map position goes in and a handle comes back.
     */
    CallbackHandle a(LatLng location) throws RemoteException;

    VisibleRegion a() throws RemoteException;
}
