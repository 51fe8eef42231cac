/*
 * Holds one player's values as immutable fields with accessors of the same names;
 * PlayerEntityCreator writes it through those accessors, and versionCode is reachable only within
 * this package.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;

/**
 * The player model as a parcel carries it; the values keep the names of the accessors of Player.
 * Written and read by PlayerEntityCreator.
 */
public final class PlayerEntity implements Player {

    /**
     * Parcelable requires this static CREATOR to rebuild instances.
     */
    public static final PlayerEntityCreator CREATOR = new PlayerEntityCreator();
    private final int versionCode;
    private final int a_2;
    private final long a_3;
    private final Uri a;
    private final String a_5;
    private final long b_5;
    private final Uri b_2;
    private final String b_4;
    private final String c;
    private final String d;

    /**
     * Parameter order must stay in step with wherever instances are rebuilt from a parcel; a_3 and
     * b_5 are both long and several parameters are Strings, so a swap would compile and silently
     * exchange values.
     */
    public PlayerEntity(int versionCode, int a_2, long a_3, Uri a, String a_5, long b_5, Uri b_2, String b_4, String c, String d) {
        this.versionCode = versionCode;
        this.a_2 = a_2;
        this.a_3 = a_3;
        this.a = a;
        this.a_5 = a_5;
        this.b_5 = b_5;
        this.b_2 = b_2;
        this.b_4 = b_4;
        this.c = c;
        this.d = d;
    }

    public int a_2() {
        return a_2;
    }

    public long a_3() {
        return a_3;
    }

    public Uri a() {
        return a;
    }

    public String a_5() {
        return a_5;
    }

    public long b_5() {
        return b_5;
    }

    public Uri b_2() {
        return b_2;
    }

    public String b_4() {
        return b_4;
    }

    public String c() {
        return c;
    }

    public String d() {
        return d;
    }

    int getVersionCode() {
        return versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Delegates so the field ids and types are kept in one place, beside the reader that must
        // agree with them.
        PlayerEntityCreator.writeToParcel(this, out, flags);
    }
}
