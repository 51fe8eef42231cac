/*
 * Holds circle settings as a parcelable value: the center, radius, stroke width and color, fill
 * color, z-index and visibility passed in. The public constructor sets stroke width 10, stroke
 * color 0xff000000, fill color 0, z-index 0 and visible true, leaving center null. The
 * package-private constructor rebuilds an instance from parceled values, and writeToParcel
 * delegates to e.a.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class CircleOptions implements SafeParcelable {
    public static final e a = new e();

    private LatLng a_6;
    private double a_2;
    private float a_3;
    private int b_2;
    private int c;
    private float b;
    private boolean a_7;

    /**
     * Version code, set to 1 by the public constructor and taken from the caller otherwise.
     */
    private final int a_5;

    public CircleOptions() {
        a_6 = null;
        a_2 = 0.0d;
        a_3 = 10.0f;
        b_2 = 0xff000000;
        c = 0x00000000;
        b = 0.0f;
        a_7 = true;
        a_5 = 1;
    }

    /**
     * The defaults assigned first are all replaced by the arguments below, so every field ends up
     * holding what was passed.
     */
    CircleOptions(int versionCode, LatLng center, double radius, float strokeWidth,
            int strokeColor, int fillColor, float zIndex, boolean visible) {
        this.a_6 = null;
        this.a_2 = 0.0d;
        this.a_3 = 10.0f;
        this.b_2 = 0xff000000;
        this.c = 0x00000000;
        this.b = 0.0f;
        this.a_7 = true;

        this.a_5 = versionCode;
        this.a_6 = center;
        this.a_2 = radius;
        this.a_3 = strokeWidth;
        this.b_2 = strokeColor;
        this.c = fillColor;
        this.b = zIndex;
        this.a_7 = visible;
    }

    public double a_2() { return a_2; }
    public float a_3() { return a_3; }
    int a_5() { return a_5; }
    public LatLng a_6() { return a_6; }
    public boolean a_7() { return a_7; }
    public float b() { return b; }
    public int b_2() { return b_2; }
    public int c() { return c; }
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) { e.a(this, out, flags); }


}
