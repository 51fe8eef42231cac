/*
 * Receiving side of IOnMapClickListener. Code 1 checks the token, reads an optional LatLng, and
 * hands it to a.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract class P extends Binder implements O {

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         data.enforceInterface("com.google.android.gms.maps.internal.IOnMapClickListener");
         LatLng point;
         // A presence int comes first: 0 gives a null point, and any other value makes LatLng.a
         // read the point from the following bytes.
         if(data.readInt() != 0) {
            point = LatLng.a.a(data);
         } else {
            point = null;
         }

         this.a(point);
         // The reply carries only the no-exception status, because a returns nothing.
         reply.writeNoException();
         return true;
      case 1598968902:
         // answers the interface descriptor query
         reply.writeString("com.google.android.gms.maps.internal.IOnMapClickListener");
         return true;
      default:
         return super.onTransact(code, data, reply, flags);
      }
   }
}
