package com.google.android.gms.maps.internal;

import android.os.IInterface;

/**
 * What z.a_2(CallbackHandle) creates on the map service's side; callers pass it on by its binder.
 */
public interface j extends IInterface {
}
