/*
 * Binder interface with one call that passes a CallbackHandle; N forwards it.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import unnamed.CallbackHandle;

public interface L extends IInterface {

   void a(CallbackHandle handle) throws RemoteException;
}
