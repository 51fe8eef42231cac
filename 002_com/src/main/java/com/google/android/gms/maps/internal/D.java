/*
 * Receiving side of IInfoWindowAdapter. Each transaction checks the token, passes the incoming
 * binder through n.a, calls a (code 1) or b (code 2) with the result, and sends back the returned
 * handle's binder.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.CallbackHandle;

public abstract class D extends Binder implements C {

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1: {
         data.enforceInterface("com.google.android.gms.maps.internal.IInfoWindowAdapter");
         // Code 1 maps to a and code 2 maps to b, and E uses the same pairing, so the two must
         // change together.
         CallbackHandle result = this.a(com.google.android.gms.maps.model.internal.n.a(data.readStrongBinder()));
         reply.writeNoException();
         IBinder binder = null;
         // A null result is written as a null binder rather than being skipped, so the reply
         // always holds one binder entry.
         if(result != null) {
            binder = result.asBinder();
         }

         reply.writeStrongBinder(binder);
         return true;
      }
      case 2: {
         data.enforceInterface("com.google.android.gms.maps.internal.IInfoWindowAdapter");
         CallbackHandle result = this.b(com.google.android.gms.maps.model.internal.n.a(data.readStrongBinder()));
         reply.writeNoException();
         IBinder binder = null;
         if(result != null) {
            binder = result.asBinder();
         }

         reply.writeStrongBinder(binder);
         return true;
      }
      case 1598968902:
         // answers the interface descriptor query
         reply.writeString("com.google.android.gms.maps.internal.IInfoWindowAdapter");
         return true;
      default:
         return super.onTransact(code, data, reply, flags);
      }
   }
}
