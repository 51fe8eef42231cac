package com.google.android.gms.maps.internal;

import android.os.IInterface;

/**
 * The map view delegate that z.a(CallbackHandle, GoogleMapOptions) creates; callers pass it on by
 * its binder.
 */
public interface m extends IInterface {
}
