/*
 * Has a single static method and a private constructor, so it serves only as a helper and is never
 * instantiated.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;

/**
 * Turns a binder read from a parcel back into the marker delegate m.
 */
public final class n {

    private n() {
    }

    /**
     * The marker delegate that lives in this process (attached under the interface's class name);
     * the program has no proxy for one in another process, so that gives null, as does a null
     * binder.
     */
    public static m a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return (m) binder.queryLocalInterface(m.class.getName());
    }
}
