/*
 * Binder interface with one call that takes an m marker and returns nothing.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface I extends IInterface {

   void a(com.google.android.gms.maps.model.internal.m marker);
}
