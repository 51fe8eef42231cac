/*
 * Declares a Binder interface exchanging float, int, String and boolean values and taking another
 * instance of the same type; every method may throw RemoteException.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface s
  extends IInterface
{
  public abstract float a()
    throws RemoteException;
  
  public abstract int a_2()
    throws RemoteException;
  
  public abstract String a_3()
    throws RemoteException;
  
  public abstract void a_5()
    throws RemoteException;
  
  public abstract void a(float value)
    throws RemoteException;
  
  public abstract void a(boolean value)
    throws RemoteException;
  
  public abstract boolean a_6()
    throws RemoteException;
  
  /**
   * a(null) resolves here without a cast, since the other a overloads take primitives.
   */
  public abstract boolean a(s other)
    throws RemoteException;
  
  public abstract void b()
    throws RemoteException;
  
  public abstract void b(boolean value)
    throws RemoteException;
  
  public abstract boolean b_2()
    throws RemoteException;
}
