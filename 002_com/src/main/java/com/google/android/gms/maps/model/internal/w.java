/*
 * Serves the interface v over Binder: onTransact unpacks transaction 1 into a call to a and writes
 * the Tile back, while the static a(IBinder) turns a binder into a v.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public abstract class w
  extends Binder
  implements v
{
  public static v a(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    // A binder from this process yields the local object directly, skipping parceling; any other
    // binder is wrapped in the proxy x.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    if ((localInterface != null) && ((localInterface instanceof v))) {
      return (v)localInterface;
    }
    return new x(binder);
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    case 1598968902: 
      reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
      return true;
    case 1: 
      break;
    }
    data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    Tile tile = a(data.readInt(), data.readInt(), data.readInt());
    reply.writeNoException();
    // A 1 or 0 flag precedes the result, so the proxy can return null when it reads 0.
    if (tile != null)
    {
      reply.writeInt(1);
      tile.writeToParcel(reply, 1);
      return true;
    }
    reply.writeInt(0);
    return true;
  }
}
