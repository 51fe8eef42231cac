/*
 * Client-side caller of IInfoWindowAdapter over a remote IBinder. Each call writes the token and
 * the marker's binder, transacts synchronously, and turns the reply binder into a CallbackHandle.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.CallbackHandle;
import unnamed.CallbackHandleStub;

final class E implements C {

   private IBinder a;


   E(IBinder remote) {
      this.a = remote;
   }

   @Override
   public IBinder asBinder() {
      return this.a;
   }

   @Override
   public CallbackHandle b(com.google.android.gms.maps.model.internal.m marker) throws RemoteException {
      // Both parcels come from the pool and are recycled in the finally block, so they are
      // returned even when transact or readException throws.
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      CallbackHandle result;
      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IInfoWindowAdapter");
         IBinder binder;
         // A null marker is written as a null binder instead of failing here.
         if(marker != null) {
            binder = marker.asBinder();
         } else {
            binder = null;
         }

         data.writeStrongBinder(binder);
         // Code 2 selects b on the receiving side, and flags 0 make the call wait for the reply.
         this.a.transact(2, data, reply, 0);
         // readException rethrows any exception the remote side reported, before the reply binder
         // is read.
         reply.readException();
         result = CallbackHandleStub.asInterface(reply.readStrongBinder());
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   @Override
   public CallbackHandle a(com.google.android.gms.maps.model.internal.m marker) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      CallbackHandle result;
      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IInfoWindowAdapter");
         IBinder binder;
         if(marker != null) {
            binder = marker.asBinder();
         } else {
            binder = null;
         }

         data.writeStrongBinder(binder);
         this.a.transact(1, data, reply, 0);
         reply.readException();
         result = CallbackHandleStub.asInterface(reply.readStrongBinder());
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }
}
