/*
 * Holds one game's values as immutable fields and exposes each through an accessor of the same
 * name; parceling is left to GameEntityCreator, which writes through those accessors and rebuilds
 * instances through the constructor. versionCode travels with the values as field 1000 but has
 * only a package-private getter, so only code in this package sees it.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;

/**
 * The game model as a parcel carries it; the values keep the names of the accessors of Game.
 * Written and read by GameEntityCreator.
 */
public final class GameEntity implements Game {

    /**
     * Parcelable requires this static CREATOR; unparceling code finds the Creator through it.
     */
    public static final GameEntityCreator CREATOR = new GameEntityCreator();
    private final int versionCode;
    private final int a_2;
    private final Uri a;
    private final String a_3;
    private final boolean a_5;
    private final int b_6;
    private final Uri b_2;
    private final String b_4;
    private final boolean b_5;
    private final int c;
    private final Uri c_2;
    private final String c_3;
    private final boolean c_4;
    private final String d;
    private final boolean d_2;
    private final String e;
    private final boolean e_2;
    private final String f_2;
    private final String g;
    private final String h;
    private final String i;
    private final String j;

    /**
     * Parameter order must match the call in GameEntityCreator.createFromParcel; many parameters
     * share a type, so swapping two Strings or two booleans would compile and silently swap the
     * values.
     */
    public GameEntity(int versionCode, int a_2, Uri a, String a_3, boolean a_5, int b_6, Uri b_2, String b_4, boolean b_5, int c, Uri c_2, String c_3, boolean c_4, String d, boolean d_2, String e, boolean e_2, String f_2, String g, String h, String i, String j) {
        this.versionCode = versionCode;
        this.a_2 = a_2;
        this.a = a;
        this.a_3 = a_3;
        this.a_5 = a_5;
        this.b_6 = b_6;
        this.b_2 = b_2;
        this.b_4 = b_4;
        this.b_5 = b_5;
        this.c = c;
        this.c_2 = c_2;
        this.c_3 = c_3;
        this.c_4 = c_4;
        this.d = d;
        this.d_2 = d_2;
        this.e = e;
        this.e_2 = e_2;
        this.f_2 = f_2;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }

    public int a_2() {
        return a_2;
    }

    public Uri a() {
        return a;
    }

    public String a_3() {
        return a_3;
    }

    public boolean a_5() {
        return a_5;
    }

    public int b_6() {
        return b_6;
    }

    public Uri b_2() {
        return b_2;
    }

    public String b_4() {
        return b_4;
    }

    public boolean b_5() {
        return b_5;
    }

    public int c() {
        return c;
    }

    public Uri c_2() {
        return c_2;
    }

    public String c_3() {
        return c_3;
    }

    public boolean c_4() {
        return c_4;
    }

    public String d() {
        return d;
    }

    public boolean d_2() {
        return d_2;
    }

    public String e() {
        return e;
    }

    public boolean e_2() {
        return e_2;
    }

    public String f_2() {
        return f_2;
    }

    public String g() {
        return g;
    }

    public String h() {
        return h;
    }

    public String i() {
        return i;
    }

    public String j() {
        return j;
    }

    int getVersionCode() {
        return versionCode;
    }

    public int describeContents() {
        // Zero: none of these values is a file descriptor needing special handling.
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Delegates so the field ids and types are defined in one place, next to the reader that
        // must agree with them.
        GameEntityCreator.writeToParcel(this, out, flags);
    }
}
