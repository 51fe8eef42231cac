/*
 * Declares a Binder interface, as its IInterface parent requires, whose methods read and write
 * float, int, boolean, String and LatLng-list values and accept a peer of the same type; every
 * method may throw RemoteException, so callers must handle a failed cross-process call.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public abstract interface a
  extends IInterface
{
  public abstract float a()
    throws RemoteException;
  
  /**
   * Java cannot overload on return type alone, so the zero-argument methods carry distinct names
   * such as a, a_2 and a_3.
   */
  public abstract int a_2()
    throws RemoteException;
  
  public abstract String a_3()
    throws RemoteException;
  
  public abstract List<LatLng> a_5()
    throws RemoteException;
  
  public abstract void a_6()
    throws RemoteException;
  
  public abstract void a(float value)
    throws RemoteException;
  
  public abstract void a(int value)
    throws RemoteException;
  
  public abstract void a(List<LatLng> points)
    throws RemoteException;
  
  public abstract void a(boolean value)
    throws RemoteException;
  
  public abstract boolean a_7()
    throws RemoteException;
  
  public abstract boolean a(a other)
    throws RemoteException;
  
  public abstract float b()
    throws RemoteException;
  
  public abstract int b_2()
    throws RemoteException;
  
  public abstract void b(float value)
    throws RemoteException;
  
  public abstract void b(boolean value)
    throws RemoteException;
  
  public abstract boolean b_4()
    throws RemoteException;
}
