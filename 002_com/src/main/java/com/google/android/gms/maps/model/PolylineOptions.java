/*
 * Holds polyline settings as a parcelable value: a point list, width, color, z-index and visible
 * and geodesic flags. The public constructor starts with an empty ArrayList, width 10, color
 * 0xff000000, z-index 0, visible true and geodesic false; the package-private constructor rebuilds
 * an instance from parceled values.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements SafeParcelable {
    public static final k a = new k();
    private final List<LatLng> a_5;
    private float a_2;
    private int b_2;
    private float b;
    private boolean a_6;
    private boolean b_4;
    private final int a_3;

    public PolylineOptions() {
        a_2 = 10.0f;
        b_2 = 0xff000000;
        b = 0.0f;
        a_6 = true;
        b_4 = false;
        a_3 = 1;
        a_5 = new ArrayList();
    }

    PolylineOptions(int versionCode, List points, float width, int color, float zIndex,
            boolean visible, boolean geodesic) {
        this.a_2 = 10.0f;
        this.b_2 = 0xff000000;
        this.b = 0.0f;
        this.a_6 = true;
        this.b_4 = false;
        this.a_3 = versionCode;
        // The caller's list is stored by reference, so later changes to it show through a_5(),
        // which also hands out the same list.
        this.a_5 = points;
        this.a_2 = width;
        this.b_2 = color;
        this.b = zIndex;
        this.a_6 = visible;
        this.b_4 = geodesic;
    }

    public float a_2() { return a_2; }
    int a_3() { return a_3; }
    public List<LatLng> a_5() { return a_5; }
    public boolean a_6() { return a_6; }
    public float b() { return b; }
    public int b_2() { return b_2; }
    public boolean b_4() { return b_4; }
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) { k.a(this, out); }
}
