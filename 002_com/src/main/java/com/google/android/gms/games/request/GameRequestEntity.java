/*
 * Holds one game request as final fields set once by the constructor, each returned by one
 * accessor, and writes itself through the static b.a with the caller's flags. Besides the plain
 * accessors, a_ looks up a single player's entry in the request's bundle.
 */
package com.google.android.gms.games.request;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;

/**
 * A request from one player to others, with an int per recipient player id in its bundle. Written
 * and read by its creator b.
 */
public final class GameRequestEntity implements GameRequest {

    public static final b CREATOR = new b();
    private final int versionCode;
    private final GameEntity game;
    private final PlayerEntity player;
    private final byte[] data;
    private final String text;
    private final ArrayList<Player> players;
    private final int number;
    private final long firstValue;
    private final long secondValue;
    /**
     * Keys are player ids and values are ints. The bundle is held by reference, so a_11 returns
     * the same object that a_ reads from.
     */
    private final Bundle bundle;

    GameRequestEntity(int versionCode, GameEntity game, PlayerEntity player, byte[] data, String text, ArrayList<PlayerEntity> players, int number, long firstValue, long secondValue, Bundle bundle) {
        this.versionCode = versionCode;
        this.game = game;
        this.player = player;
        this.data = data;
        this.text = text;
        // The sender list is kept without a copy and cast, unchecked, to a Player list.
        this.players = (ArrayList) players;
        this.number = number;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.bundle = bundle;
    }

    public Game a() {
        return game;
    }

    public Player a_5() {
        return player;
    }

    public byte[] a_8() {
        return data;
    }

    public String a_6() {
        return text;
    }

    public ArrayList<Player> a_7() {
        return players;
    }

    public int a_2() {
        return number;
    }

    public long a_3() {
        return firstValue;
    }

    public long b() {
        return secondValue;
    }

    public Bundle a_11() {
        return bundle;
    }

    public int b_2() {
        return versionCode;
    }

    /**
     * The bundle's int for that player id, 0 when it has none.
     */
    public int a_(String playerId) {
        return bundle.getInt(playerId, 0);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        b.a(this, out, flags);
    }
}
