/*
 * Holds one room's data as final fields set once by the constructor, each returned by a single
 * accessor, and writes itself through the static d.a. The constructor takes the values in field
 * order, version first, in the same way a reader passes them on.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.ParcelLayout;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

/**
 * A real-time game room. Written by d; read by b, which also reads the plain layout of older
 * writers.
 */
public final class RoomEntity extends ParcelLayout implements Room {

    /**
     * The platform finds this field by its name when it reads rooms back from a parcel.
     */
    public static final d CREATOR = new b();
    private final int versionCode;
    private final String roomId;
    private final String creatorId;
    private final long creationTimestamp;
    private final int status;
    private final String description;
    private final int variant;
    /**
     * a returns this Bundle object itself, so a caller that edits it changes this room's criteria.
     */
    private final Bundle autoMatchCriteria;
    private final ArrayList<Participant> participants;
    private final int autoMatchWaitEstimateSeconds;

    RoomEntity(int versionCode, String roomId, String creatorId, long creationTimestamp, int status, String description, int variant, Bundle autoMatchCriteria, ArrayList<ParticipantEntity> participants, int autoMatchWaitEstimateSeconds) {
        this.versionCode = versionCode;
        this.roomId = roomId;
        this.creatorId = creatorId;
        this.creationTimestamp = creationTimestamp;
        this.status = status;
        this.description = description;
        this.variant = variant;
        this.autoMatchCriteria = autoMatchCriteria;
        // An unchecked cast turns the ParticipantEntity list into a Participant list without
        // copying it.
        this.participants = (ArrayList) participants;
        this.autoMatchWaitEstimateSeconds = autoMatchWaitEstimateSeconds;
    }

    public String a_5() {
        return roomId;
    }

    public String b_2() {
        return creatorId;
    }

    public long a_3() {
        return creationTimestamp;
    }

    public int a_2() {
        return status;
    }

    public String c_2() {
        return description;
    }

    public int b_4() {
        return variant;
    }

    public Bundle a() {
        return autoMatchCriteria;
    }

    public ArrayList<Participant> a_7() {
        return participants;
    }

    public int c() {
        return autoMatchWaitEstimateSeconds;
    }

    public int d() {
        return versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Only the object and the parcel go to d.a; the flags argument is not passed on.
        d.a(this, out);
    }
}
