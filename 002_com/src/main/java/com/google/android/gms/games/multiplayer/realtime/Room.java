package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.f;

import unnamed.SelfTyped;

/**
 * Room data carried across processes; each accessor maps to one safe-parcel field id written by
 * the creator in d, so field ids must stay in step with it.
 */
public interface Room
        extends SelfTyped<Room>, Parcelable, f {

    // Safe-parcel field 4.
    int a_2();

    // Safe-parcel field 3.
    long a_3();

    // Safe-parcel field 6.
    int b_4();

    // Safe-parcel field 7.
    Bundle a();

    // Safe-parcel field 1.
    String a_5();

    // Safe-parcel field 2.
    String b_2();

    // Safe-parcel field 9.
    int c();

    // Safe-parcel field 5.
    String c_2();
}
