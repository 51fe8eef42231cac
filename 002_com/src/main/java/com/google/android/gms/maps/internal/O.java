package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder interface whose single call receives a LatLng; P serves it.
 */
public interface O extends IInterface {

   void a(LatLng point);
}
