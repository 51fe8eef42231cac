/*
 * Holds a camera as public final fields, built from parcel values, from the builder c or from
 * layout attributes, and written through the static d.a.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;

import com.google.android.gms.R;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Where a map's camera stands: the point it looks at, the zoom, the bearing and the tilt. Written
 * and read by its creator d.
 */
public final class CameraPosition implements SafeParcelable {

    public static final d a = new d();
    public final LatLng a_5;
    public final float a_2;
    public final float b;
    public final float c;
    private final int a_3;

    /**
     * versionCode, target, zoom, bearing, tilt: in the order of the fields 1 to 5 of d.
     */
    CameraPosition(int versionCode, LatLng target, float zoom, float bearing, float tilt) {
        this.a_3 = versionCode;
        this.a_5 = target;
        this.a_2 = zoom;
        this.b = bearing;
        this.c = tilt;
    }

    /**
     * The builder c hands over target, zoom, tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        // This constructor takes tilt before bearing, while the other takes bearing before tilt,
        // and the version is fixed at 1.
        this(1, target, zoom, bearing, tilt);
    }

    /**
     * The camera that a layout gives in its map attributes (MapAttrs 1 to 5), or null without
     * attributes.
     */
    public static CameraPosition a(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        // Reads the MapAttrs styleable; each value below is taken by its index in that styleable,
        // and a missing one gives 0.
        TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.MapAttrs);
        LatLng target = new LatLng(array.getFloat(2, 0.0F), array.getFloat(3, 0.0F));
        c builder = new c().a(target).a(array.getFloat(5, 0.0F)).c(array.getFloat(1, 0.0F)).b(array.getFloat(4, 0.0F));
        // Recycled after every value is read and before the camera is built, since a TypedArray
        // must not be used once it is recycled.
        array.recycle();
        return builder.a();
    }

    /**
     * Returns the version, which is visible only inside the package.
     */
    int a_2() {
        return a_3;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        d.a(this, out, flags);
    }
}
