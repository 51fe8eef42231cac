/*
 * Declares a Binder interface exchanging double, float, int, boolean, String and LatLng values,
 * plus a method taking another instance of the same type; every method may throw RemoteException.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract interface g
  extends IInterface
{
  public abstract double a()
    throws RemoteException;
  
  public abstract float a_2()
    throws RemoteException;
  
  public abstract int a_3()
    throws RemoteException;
  
  public abstract LatLng a_5()
    throws RemoteException;
  
  public abstract String a_6()
    throws RemoteException;
  
  public abstract void a_7()
    throws RemoteException;
  
  /**
   * Overload choice follows the argument's static type: a(5) reaches a(int), a(5f) reaches
   * a(float) and a(5.0) reaches a(double), while a long widens to a(float), the most specific
   * overload that applies.
   */
  public abstract void a(double radius)
    throws RemoteException;
  
  public abstract void a(float value)
    throws RemoteException;
  
  public abstract void a(int color)
    throws RemoteException;
  
  public abstract void a(LatLng center)
    throws RemoteException;
  
  public abstract void a(boolean value)
    throws RemoteException;
  
  public abstract boolean a_8()
    throws RemoteException;
  
  public abstract boolean a(g other)
    throws RemoteException;
  
  public abstract float b()
    throws RemoteException;
  
  public abstract int b_2()
    throws RemoteException;
  
  public abstract void b(float value)
    throws RemoteException;
  
  public abstract void b(int color)
    throws RemoteException;
  
  public abstract int c()
    throws RemoteException;
}
