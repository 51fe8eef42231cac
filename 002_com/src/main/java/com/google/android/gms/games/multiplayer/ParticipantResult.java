/*
 * Holds one result as a version, an id and two ints, all set once in the constructor.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A participant's result: the participant id and two values. Written and read by its creator e.
 */
public final class ParticipantResult implements SafeParcelable {

    public static final e a = new e();
    private final int versionCode;
    private final String id;
    private final int firstValue;
    private final int secondValue;

    ParticipantResult(int versionCode, String id, int firstValue, int secondValue) {
        this.versionCode = versionCode;
        this.id = id;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * a_2 is the version, not one of the values; b and c return the two values.
     */
    public int a_2() {
        return versionCode;
    }

    public String a_3() {
        return id;
    }

    public int b() {
        return firstValue;
    }

    public int c() {
        return secondValue;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Unlike the other writers here, no flags are passed on; the object holds only a string
        // and ints.
        e.a(this, out);
    }
}
