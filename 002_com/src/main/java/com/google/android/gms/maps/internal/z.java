/*
 * Declares a remote interface whose calls take CallbackHandle arguments or map options and can
 * throw RemoteException.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import unnamed.CallbackHandle;

public interface z extends IInterface {
    void a(CallbackHandle resources)
            throws RemoteException;

    void a(CallbackHandle resources, int level)
            throws RemoteException;

    a a()
            throws RemoteException;

    m a(CallbackHandle activity, GoogleMapOptions options)
            throws RemoteException;

    /**
     * Java forbids a second a(CallbackHandle) that differs only in return type, hence the distinct
     * name a_2; a_3 below likewise stands apart from a().
     */
    j a_2(CallbackHandle projection)
            throws RemoteException;

    com.google.android.gms.maps.model.internal.d a_3()
            throws RemoteException;
}
