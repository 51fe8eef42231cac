/*
 * Server side of the ICreator binder interface. onTransact checks the interface token, unmarshals
 * arguments, calls the matching abstract z method, and writes any returned interface back as a
 * strong binder, or a null binder when the method returns null. The static a(IBinder) serves
 * callers the other way round: it returns the local z when the binder lives in this process and
 * otherwise wraps the binder in a new B.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import unnamed.CallbackHandle;
import unnamed.CallbackHandleStub;

public abstract class A extends Binder implements z {

   public static z a(IBinder binder) {
      if(binder == null) {
         return null;
      }

      // queryLocalInterface yields an object only for a binder in the same process, which lets
      // calls skip marshalling.
      IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator");
      if(local != null && local instanceof z) {
         return (z)local;
      }

      return new B(binder);
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      case 1:
         // enforceInterface rejects a call whose token does not match this descriptor before any
         // argument is read.
         data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
         this.a(CallbackHandleStub.asInterface(data.readStrongBinder()));
         // The no-exception status must be written before any result, because the caller reads
         // that status first.
         reply.writeNoException();
         return true;
      case 2: {
         data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
         j result = this.a_2(CallbackHandleStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         IBinder binder = null;
         if(result != null) {
            binder = result.asBinder();
         }

         reply.writeStrongBinder(binder);
         return true;
      }
      case 3: {
         data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
         CallbackHandle handle = CallbackHandleStub.asInterface(data.readStrongBinder());
         GoogleMapOptions options;
         // A leading int says whether a GoogleMapOptions follows: 0 means null, and any other
         // value makes the creator in GoogleMapOptions.a read it.
         if(data.readInt() != 0) {
            options = GoogleMapOptions.a.a(data);
         } else {
            options = null;
         }

         m result = this.a(handle, options);
         reply.writeNoException();
         IBinder binder = null;
         if(result != null) {
            binder = result.asBinder();
         }

         reply.writeStrongBinder(binder);
         return true;
      }
      case 4: {
         data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
         a result = this.a();
         reply.writeNoException();
         IBinder binder = null;
         if(result != null) {
            binder = result.asBinder();
         }

         reply.writeStrongBinder(binder);
         return true;
      }
      case 5: {
         data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
         com.google.android.gms.maps.model.internal.d result = this.a_3();
         reply.writeNoException();
         IBinder binder = null;
         if(result != null) {
            binder = result.asBinder();
         }

         reply.writeStrongBinder(binder);
         return true;
      }
      case 6:
         data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
         // The binder is read first and the int second, so swapping these reads would misparse the
         // call.
         this.a(CallbackHandleStub.asInterface(data.readStrongBinder()), data.readInt());
         reply.writeNoException();
         return true;
      case 1598968902:
         // answers the interface descriptor query
         reply.writeString("com.google.android.gms.maps.internal.ICreator");
         return true;
      default:
         // Codes not listed here, including unknown ones, go to Binder's default handling.
         return super.onTransact(code, data, reply, flags);
      }
   }
}
