/*
 * Builds a RoomEntity from a parcel in one of two layouts. When either RoomEntity.b check passes,
 * it defers to the inherited safe-parcel reader. Otherwise it reads the values by position, in a
 * fixed order, with no field ids and no size header.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

/**
 * Reads a flat parcel layout, falling back to the safe-parcel reader of {@link d}
 * when either check on {@link RoomEntity} asks for it.
 */
final class b extends d {
    @Override
    public RoomEntity a(Parcel parcel) {
        if (RoomEntity.b(RoomEntity.b())
                || RoomEntity.b(RoomEntity.class.getCanonicalName())) {
            return super.a(parcel);
        }

        // The reads must stay in exactly this order, because a mismatch shifts every value read
        // after it.
        String roomId = parcel.readString();
        String creatorId = parcel.readString();
        long creationTimestamp = parcel.readLong();
        int status = parcel.readInt();
        String description = parcel.readString();
        int variant = parcel.readInt();
        Bundle autoMatchCriteria = parcel.readBundle();

        // A count of zero yields an empty list, and a negative count makes the ArrayList
        // constructor throw.
        int numParticipants = parcel.readInt();
        ArrayList<ParticipantEntity> participants = new ArrayList<ParticipantEntity>(numParticipants);
        for (int i = 0; i < numParticipants; i++) {
            participants.add(ParticipantEntity.CREATOR.createFromParcel(parcel));
        }

        // The flat layout carries no version and no field 9, so version 2 and -1 are passed as
        // constants in their places.
        return new RoomEntity(2, roomId, creatorId, creationTimestamp,
                status, description, variant, autoMatchCriteria, participants, -1);
    }

    @Override
    public RoomEntity createFromParcel(Parcel parcel) {
        return a(parcel);
    }
}
