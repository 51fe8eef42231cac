package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder interface whose single call receives a LatLng; V serves it.
 */
public interface U extends IInterface {

   void a(LatLng point);
}
