/*
 * Holds one tile as a parcelable value: two ints and a byte array, all public and final, plus a
 * private version code that only a_2() exposes.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class Tile implements SafeParcelable {
    public final int a_2;
    public final int b;
    public final byte[] a_3;

    public static final l a = new l();
    private final int c;

    Tile(int versionCode, int first, int second, byte[] data) {
        this.c = versionCode;
        this.a_2 = first;
        this.b = second;
        this.a_3 = data;
    }

    int a_2() { return c; }
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) { l.a(this, out); }
}
