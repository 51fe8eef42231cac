/*
 * Holds one participant's data as final fields, each behind its own accessor, and hands writing to
 * the static h.a. The constructor takes every value in field order, version first, so a reader can
 * pass what it parsed straight through.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.games.ParcelLayout;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;

/**
 * A player taking part in an invitation, room or match. Written by h; read by c, which also reads
 * the plain layout of older writers.
 */
public final class ParticipantEntity extends ParcelLayout implements Participant {

    /**
     * The platform finds this field by its name when it rebuilds participants from a parcel.
     */
    public static final h CREATOR = new c();
    private final int versionCode;
    private final String id;
    private final String name;
    /**
     * Each image is kept in two forms: imageUri and largeImageUri as Uri, imageUrl and
     * largeImageUrl as plain strings. The two pairs are stored and returned independently.
     */
    private final Uri imageUri;
    private final Uri largeImageUri;
    private final int status;
    private final String tag;
    private final boolean flag;
    /**
     * Stored as PlayerEntity, but a_3 returns it typed only as Player.
     */
    private final PlayerEntity player;
    private final int mode;
    private final ParticipantResult result;
    private final String imageUrl;
    private final String largeImageUrl;

    ParticipantEntity(int versionCode, String id, String name, Uri imageUri, Uri largeImageUri, int status, String tag, boolean flag, PlayerEntity player, int mode, ParticipantResult result, String imageUrl, String largeImageUrl) {
        this.versionCode = versionCode;
        this.id = id;
        this.name = name;
        this.imageUri = imageUri;
        this.largeImageUri = largeImageUri;
        this.status = status;
        this.tag = tag;
        this.flag = flag;
        this.player = player;
        this.mode = mode;
        this.result = result;
        this.imageUrl = imageUrl;
        this.largeImageUrl = largeImageUrl;
    }

    public String e() {
        return id;
    }

    public String b_4() {
        return name;
    }

    public Uri a() {
        return imageUri;
    }

    public Uri b_2() {
        return largeImageUri;
    }

    public int a_2() {
        return status;
    }

    public String a_6() {
        return tag;
    }

    public boolean a_7() {
        return flag;
    }

    public Player a_3() {
        return player;
    }

    public int b_5() {
        return mode;
    }

    public ParticipantResult a_5() {
        return result;
    }

    public String c() {
        return imageUrl;
    }

    public String d() {
        return largeImageUrl;
    }

    /**
     * c_2 returns the version while c returns imageUrl, so the two are easy to confuse.
     */
    public int c_2() {
        return versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        h.a(this, out, flags);
    }
}
