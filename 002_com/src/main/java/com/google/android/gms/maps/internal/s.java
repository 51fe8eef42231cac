/*
 * Declares a remote interface of boolean switches in which each letter from a to g pairs a setter
 * taking a flag with a no-argument getter returning it; every call can throw RemoteException.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface s extends IInterface {
    void a(boolean enable)
            throws RemoteException;

    boolean a()
            throws RemoteException;

    void b(boolean enable)
            throws RemoteException;

    boolean b()
            throws RemoteException;

    void c(boolean enable)
            throws RemoteException;

    boolean c()
            throws RemoteException;

    void d(boolean enable)
            throws RemoteException;

    boolean d()
            throws RemoteException;

    void e(boolean enable)
            throws RemoteException;

    boolean e()
            throws RemoteException;

    void f(boolean enable)
            throws RemoteException;

    boolean f()
            throws RemoteException;

    void g(boolean enable)
            throws RemoteException;

    boolean g()
            throws RemoteException;

    /**
     * Unlike a to g, h has no matching getter, so this value cannot be read back through this
     * interface.
     */
    void h(boolean enable)
            throws RemoteException;
}
