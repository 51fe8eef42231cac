/*
 * Converts RoomEntity to and from the safe-parcel format. The static writer stores each value
 * under a numeric field id inside an object header, and the reader walks those headers, matching
 * each id back to a constructor argument. The class is non-final and serves as the base for the
 * realtime creator b, which overrides a(Parcel) and can fall back to this version.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.multiplayer.ParticipantEntity;

import java.util.ArrayList;

import unnamed.ParcelWriter;

public class d implements Parcelable.Creator<RoomEntity> {
    /**
     * Fields are tagged with ids 1 to 9, plus 1000 for the version from d(). The order they are
     * written in does not matter to the reader, which dispatches on the id.
     */
    static void a(RoomEntity entity, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, entity.a_5(), false);
        ParcelWriter.writeInt(parcel, 1000, entity.d());
        ParcelWriter.writeString(parcel, 2, entity.b_2(), false);
        ParcelWriter.writeLong(parcel, 3, entity.a_3());
        ParcelWriter.writeInt(parcel, 4, entity.a_2());
        ParcelWriter.writeString(parcel, 5, entity.c_2(), false);
        ParcelWriter.writeInt(parcel, 6, entity.b_4());
        ParcelWriter.writeBundle(parcel, 7, entity.a(), false);
        ParcelWriter.writeTypedList(parcel, 8, entity.a_7(), false);
        ParcelWriter.writeInt(parcel, 9, entity.c());
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Any field absent from the parcel keeps its default here, null or 0. If a field id appears
     * twice, the last value read wins.
     */
    public RoomEntity a(Parcel parcel) {
        int autoMatchWaitEstimateSeconds = 0;
        ArrayList<ParticipantEntity> participants = null;
        // Returns the position where this object's data ends, and the loop below must not read
        // past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String roomId = null;
        String creatorId = null;
        long creationTimestamp = 0;
        int status = 0;
        String description = null;
        int variant = 0;
        Bundle autoMatchCriteria = null;

        // Each pass consumes one header int and then the field body that follows it.
        while (parcel.dataPosition()  < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xffff & header) {
                case 1:
                    roomId = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    creatorId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    creationTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    status = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    variant = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    autoMatchCriteria = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    participants = SafeParcelReader.createTypedList(parcel, header,
                            ParticipantEntity.CREATOR);
                    break;
                case 9:
                    autoMatchWaitEstimateSeconds = SafeParcelReader.readInt(parcel, header);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are stepped over, so a parcel that carries extra fields still
                    // decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // If a field read ran past the end reported by the header, the position exceeds end and
        // parsing fails instead of returning a half-read room.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(
                    new StringBuilder("Overread allowed size end=").append(end).toString(), parcel);
        } else {
            return new RoomEntity(version, roomId, creatorId, creationTimestamp, status,
                    description, variant, autoMatchCriteria, participants, autoMatchWaitEstimateSeconds);
        }
    }

    public RoomEntity[] a(int size) {
        return new RoomEntity[size];
    }

    /**
     * Because a(Parcel) is virtual, this call also reaches a subclass override of it.
     */
    @Override
    public RoomEntity createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public RoomEntity[] newArray(int size) {
        return a(size);
    }
}
