/*
 * Binder interface with two calls, each taking an m marker and returning a CallbackHandle; D
 * serves it and E forwards it.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import unnamed.CallbackHandle;

public interface C extends IInterface {

   CallbackHandle b(com.google.android.gms.maps.model.internal.m marker) throws RemoteException;

   CallbackHandle a(com.google.android.gms.maps.model.internal.m marker) throws RemoteException;
}
