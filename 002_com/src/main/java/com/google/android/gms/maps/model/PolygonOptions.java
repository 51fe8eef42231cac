/*
 * Holds polygon settings as a parcelable value: an outline point list, a list of hole point lists,
 * stroke width and color, fill color, z-index and visible and geodesic flags. The public
 * constructor starts with two empty ArrayLists, stroke width 10, z-index 0, visible true and
 * geodesic false; the package-private one stores the lists it receives without copying.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions implements SafeParcelable {
    public static final j a = new j();
    private final List<LatLng> a_5;
    private final List<List<LatLng>> b_4;
    private float a_2;
    private int b_2;
    private int c;
    private float b;
    private boolean a_6;
    private boolean b_5;
    private final int a_3;

    public PolygonOptions() {
        a_2 = 10.0f;
        b_2 = 0xff000000;
        c = 0x00000000;
        b = 0.0f;
        a_6 = true;
        b_5 = false;
        a_3 = 1;
        a_5 = new ArrayList();
        b_4 = new ArrayList();
    }

    /**
     * holes is a raw List, so nothing checks at runtime that its elements are lists of LatLng;
     * callers must pass that shape.
     */
    PolygonOptions(
            int versionCode,
            List<LatLng> points,
            List holes,
            float strokeWidth,
            int strokeColor,
            int fillColor,
            float zIndex,
            boolean visible,
            boolean geodesic) {
        this.a_2 = 10.0f;
        this.b_2 = 0xff000000;
        this.c = 0x00000000;
        this.b = 0.0f;
        this.a_6 = true;
        this.b_5 = false;
        this.a_3 = versionCode;
        this.a_5 = points;
        this.b_4 = holes;
        this.a_2 = strokeWidth;
        this.b_2 = strokeColor;
        this.c = fillColor;
        this.b = zIndex;
        this.a_6 = visible;
        this.b_5 = geodesic;
    }

    public float a_2() { return a_2; }
    int a_3() { return a_3; }
    /**
     * Accessor names are crossed with the fields: a_5() returns the holes list b_4, and b_4()
     * below returns the point list a_5.
     */
    List a_5() { return b_4; }
    public boolean a_6() { return a_6; }
    public float b() { return b; }
    public int b_2() { return b_2; }
    public List<LatLng> b_4() { return a_5; }
    public boolean b_5() { return b_5; }
    public int c() { return c; }
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) { j.a(this, out); }
}
