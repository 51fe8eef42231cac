/*
 * Declares a remote interface of two argument-less calls, each able to throw RemoteException.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface w extends IInterface {
    void a()
            throws RemoteException;

    void b()
            throws RemoteException;
}
