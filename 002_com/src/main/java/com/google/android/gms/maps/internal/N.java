/*
 * Client-side caller of IOnLocationChangeListener. The method a sends the handle's binder as
 * transaction 1 and waits for the reply only so that remote exceptions can surface.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.CallbackHandle;

final class N implements L {

   private IBinder a;


   N(IBinder remote) {
      this.a = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.a;
   }

   @Override
   public void a(CallbackHandle handle) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnLocationChangeListener");
         IBinder binder;
         // A null handle goes out as a null binder.
         if(handle != null) {
            binder = handle.asBinder();
         } else {
            binder = null;
         }

         data.writeStrongBinder(binder);
         this.a.transact(1, data, reply, 0);
         // Only the status is read back, so a remote failure is rethrown here while the finally
         // block still recycles both parcels.
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }
}
