/*
 * Listener interface whose single call receives a CameraPosition; G serves it.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.CameraPosition;

public interface F extends IInterface {

   void a(CameraPosition position);
}
