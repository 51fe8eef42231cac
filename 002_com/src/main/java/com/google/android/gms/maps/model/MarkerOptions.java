/*
 * Holds marker settings as a parcelable value: a position, title and snippet strings, an optional
 * wrapped binder, an anchor point, flat, visible and draggable flags, a rotation, an info-window
 * anchor point and an alpha. The public constructor sets anchor (0.5, 1.0), info-window anchor
 * (0.5, 0), rotation 0, alpha 1, visible true and draggable false, leaving position, strings,
 * binder and flat at Java defaults. The package-private constructor rebuilds an instance from
 * parceled values, and writeToParcel delegates to i.a.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.CallbackHandleStub;

public final class MarkerOptions implements SafeParcelable {
    public static final i a = new i();
    private LatLng a_5;
    private String a_7;
    private String b_2;
    private a a_6;
    private float a_2;
    private float b;
    private boolean a_8;
    private boolean b_4;
    private boolean c_2;
    private float c;
    private float d;
    private float e;
    private float f;
    private final int a_3;

    public MarkerOptions() {
        a_2 = 0.5f;
        b = 1.0f;
        b_4 = true;
        c_2 = false;
        c = 0.0f;
        d = 0.5f;
        e = 0.0f;
        f = 1.0f;
        a_3 = 1;
    }

    MarkerOptions(int versionCode, LatLng position, String title, String snippet, IBinder binder,
            float anchorU, float anchorV, boolean flat, boolean visible, boolean draggable,
            float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha) {
        this.a_2 = 0.5f;
        this.b = 1.0f;
        this.b_4 = true;
        this.c_2 = false;
        this.c = 0.0f;
        this.d = 0.5f;
        this.e = 0.0f;
        this.f = 1.0f;

        this.a_3 = versionCode;
        this.a_5 = position;
        this.a_7 = title;
        this.b_2 = snippet;

        // A null binder stays null instead of being wrapped, so a marker built without one keeps
        // a_6 null and a_5() returns null for it.
        if (binder == null) {
            a_6 = null;
        } else {
            a_6 = new a(CallbackHandleStub.asInterface(binder));
        }

        this.a_2 = anchorU;
        this.b = anchorV;
        this.a_8 = flat;
        this.b_4 = visible;
        this.c_2 = draggable;
        this.c = rotation;
        this.d = infoWindowAnchorU;
        this.e = infoWindowAnchorV;
        this.f = alpha;
    }

    public float a_2() { return a_2; }
    int a_3() { return a_3; }
    /**
     * Returns null when no wrapper is held, otherwise the binder behind the wrapper's
     * CallbackHandle.
     */
    IBinder a_5() {
        if (a_6 == null) {
            return null;
        } else {
            return a_6.a().asBinder();
        }
    }
    public LatLng a_6() { return a_5; }
    public String a_7() { return a_7; }
    public boolean a_8() { return a_8; }
    public float b() { return b; }
    public String b_2() { return b_2; }
    public boolean b_4() { return b_4; }
    public float c() { return c; }
    public boolean c_2() { return c_2; }
    public float d() { return d; }
    public int describeContents() { return 0; }
    public float e() { return e; }
    public float f() { return f; }
    public void writeToParcel(Parcel out, int flags) { i.a(this, out, flags); }


}
