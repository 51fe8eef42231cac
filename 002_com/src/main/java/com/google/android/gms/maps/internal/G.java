/*
 * Receiving side of IOnCameraChangeListener. Code 1 checks the token, reads an optional
 * CameraPosition, hands it to a, and replies with only the no-exception status.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class G extends Binder implements F {

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         data.enforceInterface("com.google.android.gms.maps.internal.IOnCameraChangeListener");
         CameraPosition position;
         // An int comes before the position: 0 means none is present and a receives null, and any
         // other value makes CameraPosition.a unmarshal the position from the bytes that follow.
         if(data.readInt() != 0) {
            position = CameraPosition.a.a(data);
         } else {
            position = null;
         }

         this.a(position);
         reply.writeNoException();
         return true;
      case 1598968902:
         // answers the interface descriptor query
         reply.writeString("com.google.android.gms.maps.internal.IOnCameraChangeListener");
         return true;
      default:
         return super.onTransact(code, data, reply, flags);
      }
   }
}
