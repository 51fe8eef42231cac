package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import unnamed.CallbackHandle;
import unnamed.CallbackHandleStub;

final class r implements p {

    private IBinder a;

    r(IBinder remote) {
        this.a = remote;
    }

    @Override
    public CallbackHandle a(LatLng location) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            localParcel1.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
            if (location != null) {
                localParcel1.writeInt(1);
                location.writeToParcel(localParcel1, 0);
            } else {
                localParcel1.writeInt(0);
            }

            a.transact(2, localParcel1, localParcel2, 0);
            localParcel2.readException();

            CallbackHandle handle = CallbackHandleStub.asInterface(localParcel2.readStrongBinder());
            return handle;
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public LatLng a(CallbackHandle point) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            localParcel1.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
            localParcel1.writeStrongBinder(point != null ? point.asBinder() : null);
            a.transact(1, localParcel1, localParcel2, 0);
            localParcel2.readException();
            LatLng localLatLng;
            if (localParcel2.readInt() != 0)
                localLatLng = LatLng.a.a(localParcel2);
            else
                localLatLng = null;
            return localLatLng;
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public VisibleRegion a() throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            localParcel1.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
            a.transact(3, localParcel1, localParcel2, 0);
            localParcel2.readException();
            VisibleRegion localVisibleRegion;
            if (localParcel2.readInt() != 0)
                localVisibleRegion = VisibleRegion.a.a(localParcel2);
            else
                localVisibleRegion = null;
            return localVisibleRegion;
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public IBinder asBinder() { return a; }
}
