/*
 * Declares a Binder interface exchanging float, int, String, boolean, LatLng and CallbackHandle
 * values, with matching a and b overloads that take two floats, a String or a boolean, and a
 * method taking another instance of the same type; every method may throw RemoteException.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import unnamed.CallbackHandle;

public abstract interface m
  extends IInterface
{
  public abstract float a()
    throws RemoteException;
  
  public abstract int a_2()
    throws RemoteException;
  
  public abstract LatLng a_3()
    throws RemoteException;
  
  public abstract String a_5()
    throws RemoteException;
  
  /**
   * Zero-argument methods cannot be told apart by their parameters, so each void one here has its
   * own name: a_6, b_4 and c_2.
   */
  public abstract void a_6()
    throws RemoteException;
  
  public abstract void a(float value)
    throws RemoteException;
  
  public abstract void a(float x, float y)
    throws RemoteException;
  
  public abstract void a(CallbackHandle icon)
    throws RemoteException;
  
  public abstract void a(LatLng position)
    throws RemoteException;
  
  /**
   * a(null) does not compile without a cast, since it matches the CallbackHandle, LatLng, String
   * and m overloads alike.
   */
  public abstract void a(String text)
    throws RemoteException;
  
  public abstract void a(boolean value)
    throws RemoteException;
  
  public abstract boolean a_7()
    throws RemoteException;
  
  public abstract boolean a(m other)
    throws RemoteException;
  
  public abstract float b()
    throws RemoteException;
  
  public abstract String b_2()
    throws RemoteException;
  
  public abstract void b_4()
    throws RemoteException;
  
  public abstract void b(float value)
    throws RemoteException;
  
  public abstract void b(float x, float y)
    throws RemoteException;
  
  public abstract void b(String text)
    throws RemoteException;
  
  public abstract void b(boolean value)
    throws RemoteException;
  
  public abstract boolean b_5()
    throws RemoteException;
  
  public abstract String c()
    throws RemoteException;
  
  public abstract void c_2()
    throws RemoteException;
  
  public abstract void c(boolean value)
    throws RemoteException;
  
  public abstract boolean c_3()
    throws RemoteException;
  
  public abstract boolean d()
    throws RemoteException;
}
