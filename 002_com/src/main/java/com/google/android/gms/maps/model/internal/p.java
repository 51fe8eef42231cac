/*
 * Declares a Binder interface exchanging float, int, String, boolean and LatLng-list values, a raw
 * List in each direction through b_4 and b(List), and a method taking another instance of the same
 * type; every method may throw RemoteException.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public abstract interface p
  extends IInterface
{
  public abstract float a()
    throws RemoteException;
  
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
  
  public abstract void a(int color)
    throws RemoteException;
  
  public abstract void a(List<LatLng> points)
    throws RemoteException;
  
  public abstract void a(boolean value)
    throws RemoteException;
  
  public abstract boolean a_7()
    throws RemoteException;
  
  public abstract boolean a(p other)
    throws RemoteException;
  
  public abstract float b()
    throws RemoteException;
  
  public abstract int b_2()
    throws RemoteException;
  
  /**
   * The annotation silences raw-type warnings only on this declaration; a caller assigning the
   * result to a typed List still gets an unchecked-conversion warning, and element types are not
   * checked at compile time.
   */
  @SuppressWarnings("rawtypes")
  public abstract List b_4()
    throws RemoteException;
  
  public abstract void b(float value)
    throws RemoteException;
  
  public abstract void b(int color)
    throws RemoteException;
  
  @SuppressWarnings("rawtypes")
  public abstract void b(List holes)
    throws RemoteException;
  
  public abstract void b(boolean value)
    throws RemoteException;
  
  public abstract boolean b_5()
    throws RemoteException;
  
  public abstract int c()
    throws RemoteException;
}
