/*
 * Converts TurnBasedMatchEntity to and from the safe-parcel format. The static writer tags each
 * getter's value with a field id and wraps all of them in an object header. The reader loops over
 * the headers up to the end position and stores each value by its id. It then passes every value
 * to the entity constructor in that constructor's parameter order. Field ids run from 1 to 21 with
 * 9 absent, plus 1000 for the version, and the writer and reader must agree on every id.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

import unnamed.ParcelWriter;

public final class b implements
        Parcelable.Creator<TurnBasedMatchEntity> {
    /**
     * The flags argument is forwarded only to the nested game parcelable in field 1. Every other
     * field is written as a primitive, string, byte array, bundle or typed list.
     */
    static void a(TurnBasedMatchEntity entity, Parcel parcel,
                                          int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field 1 holds the game as a nested parcelable, which is read back through
        // GameEntity.CREATOR.
        ParcelWriter.writeParcelable(parcel, 1, entity.a_5(), flags, false);
        ParcelWriter.writeString(parcel, 2, entity.a_6(), false);
        ParcelWriter.writeString(parcel, 3, entity.b_4(), false);
        ParcelWriter.writeLong(parcel, 4, entity.a_3());
        ParcelWriter.writeString(parcel, 5, entity.d_2(), false);
        ParcelWriter.writeLong(parcel, 6, entity.b_2());
        ParcelWriter.writeString(parcel, 7, entity.e_2(), false);
        ParcelWriter.writeInt(parcel, 8, entity.a_2());
        ParcelWriter.writeInt(parcel, 10, entity.c());
        ParcelWriter.writeInt(parcel, 11, entity.d());
        ParcelWriter.writeByteArray(parcel, 12, entity.a_9(), false);
        // Participants from a_7() go to id 13 as a typed list, which is read back with
        // ParticipantEntity.CREATOR.
        ParcelWriter.writeTypedList(parcel, 13, entity.a_7(), false);
        ParcelWriter.writeString(parcel, 14, entity.f_2(), false);
        ParcelWriter.writeByteArray(parcel, 15, entity.b_5(), false);
        // Ids 17 before 16, 19 before 18 and 21 before 20 are written out of numeric order. This
        // is harmless because the reader matches by id, not by position.
        ParcelWriter.writeBundle(parcel, 17, entity.a(), false);
        ParcelWriter.writeInt(parcel, 16, entity.e());
        // The version goes under id 1000, kept apart from the data ids.
        ParcelWriter.writeInt(parcel, 1000, entity.g_2());
        ParcelWriter.writeBoolean(parcel, 19, entity.a_8());
        ParcelWriter.writeInt(parcel, 18, entity.b());
        ParcelWriter.writeString(parcel, 21, entity.g(), false);
        ParcelWriter.writeString(parcel, 20, entity.c_2(), false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Absent fields keep their defaults of null, 0 or false. A parcel holding only the version
     * therefore yields a match in which every other value is empty.
     */
    public TurnBasedMatchEntity a(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        GameEntity game = null;
        String matchId = null;
        String creatorId = null;
        long creationTimestamp = 0;
        String lastUpdaterId = null;
        long lastUpdatedTimestamp = 0;
        String pendingParticipantId = null;
        int status = 0;
        int turnStatus = 0;
        int variantInt = 0;
        byte[] data = null;
        ArrayList<ParticipantEntity> participantData = null;
        String rematchId = null;
        byte[] previousMatchData = null;
        int matchNumber = 0;
        Bundle autoMatchCriteria = null;
        int userMatchStatus = 0;
        boolean localModified = false;
        String previousMatchId = null;
        String description = null;
        while (parcel.dataPosition() < end) {
            // SafeParcelReader uses the full header to read the body that follows it.
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xffff & header) {
                case 1:
                    game = (GameEntity) SafeParcelReader.createParcelable(parcel, header,
                            GameEntity.CREATOR);
                    break;
                case 2:
                    matchId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    creatorId = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    creationTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    lastUpdaterId = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    lastUpdatedTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    pendingParticipantId = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    status = SafeParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    turnStatus = SafeParcelReader.readInt(parcel, header);
                    break;
                case 11:
                    variantInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    data = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 13:
                    // A missing field 13 leaves the participant list null rather than empty.
                    participantData = SafeParcelReader.createTypedList(parcel, header,
                            ParticipantEntity.CREATOR);
                    break;
                case 14:
                    rematchId = SafeParcelReader.createString(parcel, header);
                    break;
                case 15:
                    previousMatchData = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 16:
                    matchNumber = SafeParcelReader.readInt(parcel, header);
                    break;
                case 17:
                    autoMatchCriteria = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 18:
                    userMatchStatus = SafeParcelReader.readInt(parcel, header);
                    break;
                case 19:
                    // Field 19 is the only boolean, and if it is missing, localModified stays
                    // false.
                    localModified = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 20:
                    previousMatchId = SafeParcelReader.createString(parcel, header);
                    break;
                case 21:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                // Unknown ids are skipped by their size, and this includes 9, which has no case
                // here. Extra fields from another writer therefore do not break decoding.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reaching past end means a field body overran the object, so parsing fails rather than
        // returning partial data.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end="
                    + end, parcel);
        }
        // The arguments follow the constructor's order, not field id order. The version comes
        // first, and matchNumber from id 16 sits after previousMatchData from id 15 and before the
        // bundle from id 17.
        return new TurnBasedMatchEntity(versionCode, game, matchId, creatorId,
                creationTimestamp, lastUpdaterId, lastUpdatedTimestamp, pendingParticipantId,
                status, turnStatus, variantInt, data, participantData, rematchId,
                previousMatchData, matchNumber, autoMatchCriteria, userMatchStatus, localModified,
                previousMatchId, description);
    }

    /**
     * Allocates an empty array of the requested length, which Parcelable array support needs.
     */
    public TurnBasedMatchEntity[] a(int size) {
        return new TurnBasedMatchEntity[size];
    }

    /**
     * Both framework entry points delegate to the a methods with matching parameters.
     */
    @Override
    public TurnBasedMatchEntity createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public TurnBasedMatchEntity[] newArray(int size) {
        return a(size);
    }
}
