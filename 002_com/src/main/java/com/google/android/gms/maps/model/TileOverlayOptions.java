/*
 * Holds tile overlay settings as a parcelable value: a v reference built from a binder,
 * visibility, z-index and a fade-in flag. The public constructor sets visible and fadeIn true and
 * leaves a_5 null and zIndex 0; the package-private constructor rebuilds an instance from a binder
 * and parceled values.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.maps.model.internal.v;
import com.google.android.gms.maps.model.internal.w;

public final class TileOverlayOptions implements SafeParcelable {
    public static final n a = new n();
    /**
     * Package-private rather than private, so other classes of this package can read or replace it
     * directly.
     */
    v a_5;
    private float a_2;
    private boolean a_6;
    private boolean b;
    private final int a_3;

    public TileOverlayOptions() {
        a_6 = true;
        b = true;
        a_3 = 1;
    }

    TileOverlayOptions(int versionCode, IBinder binder, boolean visible, float zIndex,
            boolean fadeIn) {
        this.a_6 = true;
        this.b = true;
        this.a_3 = versionCode;
        a_5 = w.a(binder);

        if (a_5 != null) {
            new m(this);
        }

        this.a_6 = visible;
        this.a_2 = zIndex;
        this.b = fadeIn;
    }

    public float a_2() { return a_2; }
    int a_3() { return a_3; }
    IBinder a_5() { return a_5.asBinder(); }
    public boolean a_6() { return a_6; }

    public boolean b() { return b; }
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) { n.a(this, out); }
}
