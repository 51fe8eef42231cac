package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface whose single call takes an m marker and returns a boolean; Z forwards it.
 */
public interface X extends IInterface {

   boolean a(com.google.android.gms.maps.model.internal.m marker) throws RemoteException;
}
