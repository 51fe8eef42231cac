/*
 * Declares a Binder interface exchanging float, int, String, boolean, LatLng, LatLngBounds and
 * CallbackHandle values, including a two-float method and one taking another instance of the same
 * type; every method may throw RemoteException.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import unnamed.CallbackHandle;

public abstract interface j
  extends IInterface
{
  public abstract float a()
    throws RemoteException;
  
  public abstract int a_2()
    throws RemoteException;
  
  public abstract LatLng a_3()
    throws RemoteException;
  
  public abstract LatLngBounds a_5()
    throws RemoteException;
  
  public abstract String a_6()
    throws RemoteException;
  
  public abstract void a_7()
    throws RemoteException;
  
  public abstract void a(float value)
    throws RemoteException;
  
  /**
   * Two floats select this overload; a single float goes to a(float), and a lone int argument also
   * widens to a(float) because this interface declares no a(int).
   */
  public abstract void a(float width, float height)
    throws RemoteException;
  
  /**
   * A bare null argument is ambiguous among the CallbackHandle, LatLng, LatLngBounds and j
   * overloads, so callers must cast it.
   */
  public abstract void a(CallbackHandle image)
    throws RemoteException;
  
  public abstract void a(LatLng position)
    throws RemoteException;
  
  public abstract void a(LatLngBounds bounds)
    throws RemoteException;
  
  public abstract void a(boolean value)
    throws RemoteException;
  
  public abstract boolean a_8()
    throws RemoteException;
  
  public abstract boolean a(j other)
    throws RemoteException;
  
  public abstract float b()
    throws RemoteException;
  
  public abstract void b(float value)
    throws RemoteException;
  
  public abstract float c()
    throws RemoteException;
  
  public abstract void c(float value)
    throws RemoteException;
  
  public abstract float d()
    throws RemoteException;
  
  public abstract void d(float value)
    throws RemoteException;
  
  public abstract float e()
    throws RemoteException;
}
