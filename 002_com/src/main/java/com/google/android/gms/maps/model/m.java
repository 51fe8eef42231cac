/*
 * Holds the TileOverlayOptions handed to its constructor in field a.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.internal.v;

final class m
{
  private TileOverlayOptions a;
  
  m(TileOverlayOptions options)
  {
    a = options;
    v provider = a.a_5;
  }
}
