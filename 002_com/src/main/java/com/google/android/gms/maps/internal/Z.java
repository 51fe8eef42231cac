/*
 * Client-side caller of IOnMarkerClickListener. The method a sends the marker's binder as
 * transaction 1 and returns the boolean the remote side wrote.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class Z implements X {

   private IBinder a;


   Z(IBinder remote) {
      this.a = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.a;
   }

   @Override
   public boolean a(com.google.android.gms.maps.model.internal.m marker) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      boolean handled;
      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMarkerClickListener");
         IBinder binder;
         // A null marker is sent as a null binder.
         if(marker != null) {
            binder = marker.asBinder();
         } else {
            binder = null;
         }

         data.writeStrongBinder(binder);
         this.a.transact(1, data, reply, 0);
         reply.readException();
         // The result travels as an int, so any nonzero value reads as true and 0 reads as false.
         handled = reply.readInt() != 0;
      } finally {
         // Recycling in the finally block frees both parcels even when the call throws, and it
         // does so before the result is returned.
         reply.recycle();
         data.recycle();
      }

      return handled;
   }
}
