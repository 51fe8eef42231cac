package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Defines a point on the map.
 */
public final class LatLng implements SafeParcelable {
    /**
     * Creator used to read LatLng from a parcel, as in LatLng.a.a(parcel).
     */
    public static final h a = new h();
    /** The latitude of the position */
    public final double a_2;
    /** The longitude of the position */
    public final double b;
    private final int a_3;

    /**
     * Constructs a position defined by the provided latitude and longitude values.
     *
     * @param latitude Latitude in degrees. Values below -90.0 are clamped to -90.0 and values above
                       90.0 are clamped to 90.0.
     * @param longitude Longitude in degrees. Values outside [-180.0, 180.0) are converted to
                       the equivalent value in that range.
    */
    public LatLng(double latitude, double longitude) {
        this(1, latitude, longitude);
    }

    /**
     * Longitude wraps into [-180, 180); for example 190 becomes (360 + 10 % 360) % 360 - 180 =
     * -170, and -190 becomes 170.
     */
    LatLng(int versionCode, double latitude, double longitude) {
        this.a_3 = versionCode;
        if (-180.0D <= longitude && longitude < 180.0D) {
            this.b = longitude;
        } else {
            longitude = (360.0D + (longitude - 180.0D) % 360.0D) % 360.0D - 180.0D;
            this.b = longitude;
        }
        // Latitude is clamped rather than wrapped, so 100 becomes 90.
        this.a_2 = Math.max(-90.0D, Math.min(90.0D, latitude));
    }

    int a_2() {
        return a_3;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (!(o instanceof LatLng)) {
            result = false;
        } else {
            LatLng other = (LatLng)o;
            // Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, which keeps
            // equals consistent with hashCode.
            if (Double.doubleToLongBits(a_2) != Double.doubleToLongBits(other.a_2)
                || Double.doubleToLongBits(b) != Double.doubleToLongBits(other.b)) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Mixes the high and low 32 bits of each coordinate, as Double.hashCode does.
     */
    public int hashCode() {
        long latitude = Double.doubleToLongBits(this.a_2);
        int hash = 31 + (int) (latitude ^ latitude >>> 32);
        long longitude = Double.doubleToLongBits(this.b);
        return hash * 31 + (int) (longitude ^ longitude >>> 32);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("lat/lng: (").append(a_2).append(",").append(b).append(")");
        return builder.toString();
    }

    public void writeToParcel(Parcel out, int flags) {
        h.a(this, out);
    }


}
