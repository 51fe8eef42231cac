/*
 * Holds four corner positions, their bounds and a version, all set once by the constructor and
 * written through the static o.a.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * The part of the map a camera sees: its four corners and the bounds around them. Written and read
 * by its creator o.
 */
public final class VisibleRegion implements SafeParcelable {

    public static final o a = new o();
    public final LatLng a_3;
    public final LatLng b;
    public final LatLng c;
    public final LatLng d;
    public final LatLngBounds a_5;
    private final int a_2;

    /**
     * The corners are stored as given: near left, near right, far left and far right go to a_3, b,
     * c and d, and the bounds go to a_5. Nothing here recomputes the bounds from the corners.
     */
    VisibleRegion(int versionCode, LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds bounds) {
        this.a_2 = versionCode;
        this.a_3 = nearLeft;
        this.b = nearRight;
        this.c = farLeft;
        this.d = farRight;
        this.a_5 = bounds;
    }

    int a_2() {
        return a_2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        o.a(this, out, flags);
    }
}
