/*
 * Holds two corners and a version, set once in the constructor and written through the static g.a.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A rectangle on the map given by its south-west and north-east corners. Written and read by its
 * creator g.
 */
public final class LatLngBounds implements SafeParcelable {

    public static final g a = new g();
    public final LatLng a_3;
    public final LatLng b;
    private final int a_2;

    /**
     * The corners are kept exactly as passed, with no check that they form a box.
     */
    LatLngBounds(int versionCode, LatLng southwest, LatLng northeast) {
        this.a_2 = versionCode;
        this.a_3 = southwest;
        this.b = northeast;
    }

    /**
     * Package-private reader of the version.
     */
    int a_2() {
        return a_2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        g.a(this, out, flags);
    }
}
