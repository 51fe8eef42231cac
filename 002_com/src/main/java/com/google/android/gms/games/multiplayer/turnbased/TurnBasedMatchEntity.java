/*
 * Holds one turn-based match as final fields filled once by the constructor, each exposed by one
 * accessor. Writing is handed to the static b.a together with the caller's flags. References are
 * kept as passed, so whoever built the match and every caller of the accessors share the two byte
 * arrays, the participant list and the bundle. f alone answers with a fixed value.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

/**
 * A turn-based match. Written and read by its creator b.
 */
public final class TurnBasedMatchEntity implements TurnBasedMatch {

    /**
     * The platform finds this field by its name when it rebuilds a match from a parcel.
     */
    public static final b CREATOR = new b();
    private final int versionCode;
    private final GameEntity game;
    private final String matchId;
    private final String creatorId;
    private final long creationTimestamp;
    private final String lastUpdaterId;
    private final long lastUpdatedTimestamp;
    private final String pendingParticipantId;
    private final int status;
    private final int turnStatus;
    private final int variant;
    /**
     * a_9 returns this array itself, not a copy, so writing into it changes the match's data.
     */
    private final byte[] data;
    private final ArrayList<Participant> participants;
    private final String rematchId;
    /**
     * Shared in the same way as data: b_5 hands out this array unchanged.
     */
    private final byte[] previousMatchData;
    private final int matchNumber;
    private final Bundle autoMatchCriteria;
    /**
     * Returned by b, this is separate from status (a_2) and turnStatus (c); each is stored as
     * given, with no check of its range.
     */
    private final int userMatchStatus;
    /**
     * A plain flag read back by a_8; nothing in this class changes it after construction.
     */
    private final boolean localModified;
    private final String previousMatchId;
    private final String description;

    /**
     * The arguments follow the field order, version first, and a caller must keep exactly this
     * order. Several neighbours share a type, so a swap would still compile; creationTimestamp and
     * lastUpdatedTimestamp, for example, are both long.
     */
    TurnBasedMatchEntity(int versionCode, GameEntity game, String matchId, String creatorId, long creationTimestamp, String lastUpdaterId, long lastUpdatedTimestamp, String pendingParticipantId, int status, int turnStatus, int variant, byte[] data, ArrayList<ParticipantEntity> participants, String rematchId, byte[] previousMatchData, int matchNumber, Bundle autoMatchCriteria, int userMatchStatus, boolean localModified, String previousMatchId, String description) {
        this.versionCode = versionCode;
        this.game = game;
        this.matchId = matchId;
        this.creatorId = creatorId;
        this.creationTimestamp = creationTimestamp;
        this.lastUpdaterId = lastUpdaterId;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        this.pendingParticipantId = pendingParticipantId;
        this.status = status;
        this.turnStatus = turnStatus;
        this.variant = variant;
        this.data = data;
        // An unchecked cast makes this a Participant list, with no copy.
        this.participants = (ArrayList) participants;
        this.rematchId = rematchId;
        this.previousMatchData = previousMatchData;
        this.matchNumber = matchNumber;
        this.autoMatchCriteria = autoMatchCriteria;
        this.userMatchStatus = userMatchStatus;
        this.localModified = localModified;
        this.previousMatchId = previousMatchId;
        this.description = description;
    }

    public Game a_5() {
        return game;
    }

    public String a_6() {
        return matchId;
    }

    public String b_4() {
        return creatorId;
    }

    public long a_3() {
        return creationTimestamp;
    }

    public String d_2() {
        return lastUpdaterId;
    }

    public long b_2() {
        return lastUpdatedTimestamp;
    }

    public String e_2() {
        return pendingParticipantId;
    }

    public int a_2() {
        return status;
    }

    public int c() {
        return turnStatus;
    }

    public int d() {
        return variant;
    }

    public byte[] a_9() {
        return data;
    }

    public ArrayList<Participant> a_7() {
        return participants;
    }

    public String f_2() {
        return rematchId;
    }

    public byte[] b_5() {
        return previousMatchData;
    }

    public int e() {
        return matchNumber;
    }

    public Bundle a() {
        return autoMatchCriteria;
    }

    public int b() {
        return userMatchStatus;
    }

    public boolean a_8() {
        return localModified;
    }

    public String c_2() {
        return previousMatchId;
    }

    public String g() {
        return description;
    }

    /**
     * g_2 is the version, while g returns the description.
     */
    public int g_2() {
        return versionCode;
    }

    /**
     * No field of the parcel carries this value: -1, as the readers fill in for what a parcel
     * lacks.
     */
    public int f() {
        return -1;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        b.a(this, out, flags);
    }
}
