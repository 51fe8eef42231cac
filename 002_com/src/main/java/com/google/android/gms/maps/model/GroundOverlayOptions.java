/*
 * Holds ground overlay settings as a parcelable value: a wrapped binder, a location or bounds,
 * width, height, bearing, z-index, visibility, transparency and an anchor point. The public
 * constructor only sets the version to 1 and relies on field initialisers, so visible starts true,
 * transparency 0 and both anchor coordinates 0.5, while the rest keep Java defaults of null or 0.
 * The package-private constructor rebuilds an instance from parceled values, and writeToParcel
 * delegates to f.a.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.CallbackHandleStub;

public final class GroundOverlayOptions implements SafeParcelable {
    public static final f a = new f();
    private LatLng a_5;
    private float a_2;
    private float b;
    private LatLngBounds a_6;
    private float c;
    private float d;
    private boolean a_8 = true;
    private float e = 0.0f;
    private float f_3 = 0.5f;
    private float g = 0.5f;
    private final int a_3;
    private a a_7;

    public GroundOverlayOptions() {
        a_3 = 1;
    }

    GroundOverlayOptions(int versionCode, IBinder binder, LatLng location, float width, float height, LatLngBounds bounds, float bearing, float zIndex, boolean visible, float transparency, float anchorU, float anchorV)
    {
        this.a_3 = versionCode;
        // The incoming binder is converted to a CallbackHandle and kept inside an a wrapper; a_5()
        // later reverses this to hand back the binder.
        this.a_7 = new a(CallbackHandleStub.asInterface(binder));
        this.a_5 = location;
        this.a_2 = width;
        this.b = height;
        this.a_6 = bounds;
        this.c = bearing;
        this.d = zIndex;
        this.a_8 = visible;
        this.e = transparency;
        this.f_3 = anchorU;
        this.g = anchorV;
    }

    public float a_2() {
        return this.a_2;
    }

    int a_3() {
        return this.a_3;
    }

    IBinder a_5() {
        return this.a_7.a().asBinder();
    }

    public LatLng a_6() {
        return this.a_5;
    }

    public LatLngBounds a_7() {
        return this.a_6;
    }

    public boolean a_8() {
        return this.a_8;
    }

    public float b() {
        return this.b;
    }

    public float c() {
        return this.c;
    }

    public float d() {
        return this.d;
    }

    public int describeContents() {
        return 0;
    }

    public float e() {
        return this.e;
    }

    public float f() {
        return this.f_3;
    }

    public float g() {
        return this.g;
    }

    public void writeToParcel(Parcel out, int flags) {
        f.a(this, out, flags);
    }

}
