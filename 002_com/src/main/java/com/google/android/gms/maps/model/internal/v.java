/*
 * Declares one remote call that takes three ints and returns a Tile.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public abstract interface v
  extends IInterface
{
  public abstract Tile a(int x, int y, int zoom)
    throws RemoteException;
}
