/*
 * Holds one invitation's data as final fields set once by the constructor, each returned by a
 * single accessor. Writing is handed to the static g.a, so an instance keeps no parcel state of
 * its own.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;

import com.google.android.gms.games.Game;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.ParcelLayout;

import java.util.ArrayList;

/**
 * An invitation to a game. Written by g; read by a, which also reads the plain layout of older
 * writers.
 */
public final class InvitationEntity extends ParcelLayout implements Invitation {

    /**
     * The platform finds this field by its name when it reads invitations back from a parcel.
     */
    public static final g CREATOR = new a();
    private final int versionCode;
    private final GameEntity game;
    private final String id;
    private final long time;
    private final int kind;
    private final ParticipantEntity participant;
    private final ArrayList<Participant> participants;
    private final int option;
    private final int extra;

    InvitationEntity(int versionCode, GameEntity game, String id, long time, int kind, ParticipantEntity participant, ArrayList<ParticipantEntity> participants, int option, int extra) {
        this.versionCode = versionCode;
        this.game = game;
        this.id = id;
        this.time = time;
        this.kind = kind;
        this.participant = participant;
        // The participant list is kept as given, not copied, and viewed as a list of Participant
        // through an unchecked cast; a_7 hands out this same list.
        this.participants = (ArrayList) participants;
        this.option = option;
        this.extra = extra;
    }

    public Game a() {
        return game;
    }

    public String a_6() {
        return id;
    }

    public long a_3() {
        return time;
    }

    public int a_2() {
        return kind;
    }

    public Participant a_5() {
        return participant;
    }

    public ArrayList<Participant> a_7() {
        return participants;
    }

    public int b_2() {
        return option;
    }

    public int c() {
        return extra;
    }

    /**
     * d returns the version, not a data field.
     */
    public int d() {
        return versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        g.a(this, out, flags);
    }
}
