/*
 * Client proxy for v: it writes the descriptor and three ints into a pooled Parcel, sends
 * transaction 1 through the held IBinder, then rebuilds a Tile from the reply, or returns null
 * when the flag is 0.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

final class x
  implements v
{
  private IBinder a;
  
  x(IBinder remote)
  {
    a = remote;
  }
  
  @Override
  public IBinder asBinder()
  {
    return a;
  }
  
  @Override
  public Tile a(int x, int y, int zoom)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
      data.writeInt(x);
      data.writeInt(y);
      data.writeInt(zoom);
      a.transact(1, data, reply, 0);
      reply.readException();
      int present = reply.readInt();
      Tile tile = null;
      if (present != 0) {
        tile = Tile.a.a(reply);
      }
      return tile;
    }
    finally
    {
      // Both parcels return to the pool even if transact, readException or parsing throws.
      reply.recycle();
      data.recycle();
    }
  }
}
