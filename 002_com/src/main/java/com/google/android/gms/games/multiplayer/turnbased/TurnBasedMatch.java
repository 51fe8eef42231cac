package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.games.Game;
import com.google.android.gms.games.multiplayer.f;

import unnamed.SelfTyped;

/**
 * Turn-based match data carried across processes; accessor field ids must stay in step with the
 * creator in b.
 */
public interface TurnBasedMatch
        extends SelfTyped<TurnBasedMatch>, Parcelable, f {
    // Safe-parcel field 1.
    Game a_5();

    // Safe-parcel field 2.
    String a_6();

    // Safe-parcel field 12.
    byte[] a_9();

    // Safe-parcel field 3.
    String b_4();

    // Safe-parcel field 4.
    long a_3();

    // Safe-parcel field 5.
    String d_2();

    // Safe-parcel field 6.
    long b_2();

    // Safe-parcel field 7.
    String e_2();

    // Safe-parcel field 8.
    int a_2();

    // Safe-parcel field 10.
    int c();

    // Safe-parcel field 21.
    String g();

    // Safe-parcel field 11.
    int d();

    /**
     * Not written by the creator in this package.
     */
    int f();

    // Safe-parcel field 17.
    Bundle a();

    // Safe-parcel field 14.
    String f_2();

    // Safe-parcel field 20.
    String c_2();

    // Safe-parcel field 16.
    int e();

    // Always evaluates to true.
    boolean begin$ = begin$();

    /**
     * The array is never used; the method always returns true.
     */
    static boolean begin$() {
        int[] values = {0, 1, 2, 3};
        return true;
    }

    // Safe-parcel field 19.
    boolean a_8();

    // Safe-parcel field 15.
    byte[] b_5();

    // Safe-parcel field 18.
    int b();
}
