/*
 * Declares a Binder interface in which every method returns a CallbackHandle, built from a float,
 * an int, a Bitmap, a String or no argument.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import unnamed.CallbackHandle;

public abstract interface d
  extends IInterface
{
  public abstract CallbackHandle a()
    throws RemoteException;
  
  public abstract CallbackHandle a(float hue)
    throws RemoteException;
  
  public abstract CallbackHandle a(int resourceId)
    throws RemoteException;
  
  /**
   * A bare null argument to a is ambiguous between the Bitmap and String overloads and will not
   * compile without a cast.
   */
  public abstract CallbackHandle a(Bitmap bitmap)
    throws RemoteException;
  
  public abstract CallbackHandle a(String path)
    throws RemoteException;
  
  public abstract CallbackHandle b(String path)
    throws RemoteException;
  
  public abstract CallbackHandle c(String path)
    throws RemoteException;
}
