/*
 * Converts PlayerEntity to and from the tagged SafeParcel layout. writeToParcel wraps every value
 * in an object header and tags it with its field number. createFromParcel walks those tags until
 * the header's end, so the reader depends on the numbers, not on the order the values arrive in.
 * Both sides must agree on each number and its type; changing one side alone misreads or skips the
 * value.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Reads and writes PlayerEntity as a SafeParcel object: fields 1 to 9 in the order of the
 * accessors of Player, 1000 the version.
 */
public final class PlayerEntityCreator implements Creator<PlayerEntity> {

    /**
     * Writes the ten values in field-number order. Only the two Uri fields take the caller's
     * flags, which are passed to writeParcelable.
     */
    static void writeToParcel(PlayerEntity playerEntity, Parcel parcel, int flags) {
        // The returned start must be handed to finishObjectHeader after the last field, and every
        // field write has to sit between the two calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, playerEntity.a_2());
        ParcelWriter.writeLong(parcel, 2, playerEntity.a_3());
        ParcelWriter.writeParcelable(parcel, 3, playerEntity.a(), flags, false);
        ParcelWriter.writeString(parcel, 4, playerEntity.a_5(), false);
        ParcelWriter.writeLong(parcel, 5, playerEntity.b_5());
        ParcelWriter.writeParcelable(parcel, 6, playerEntity.b_2(), flags, false);
        ParcelWriter.writeString(parcel, 7, playerEntity.b_4(), false);
        ParcelWriter.writeString(parcel, 8, playerEntity.c(), false);
        ParcelWriter.writeString(parcel, 9, playerEntity.d(), false);
        // The version goes under field 1000, apart from the data fields, and the reader accepts it
        // in any position.
        ParcelWriter.writeInt(parcel, 1000, playerEntity.getVersionCode());
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public PlayerEntity createFromParcel(Parcel parcel) {
        // end is the position just past this object's data, and every read below must stop there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel keeps its default here: 0 for the numbers and the
        // version, null for the Uris and strings.
        int versionCode = 0;
        int a_2 = 0;
        long a_3 = 0L;
        Uri a = null;
        String a_5 = null;
        long b_5 = 0L;
        Uri b_2 = null;
        String b_4 = null;
        String c = null;
        String d = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of a header select the field; the whole header is still passed
            // to each SafeParcelReader call.
            switch (header & 0xFFFF) {
                case 1:
                    a_2 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    a_3 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    a = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 4:
                    a_5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    b_5 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    b_2 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    b_4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    c = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    d = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // A field number this reader does not know is skipped along with its data, so
                    // a parcel carrying extra fields still loads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end, so a mismatch here means the last field
        // ran past the object, and the parse fails rather than returning a half-read player.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The constructor takes the version first, then the values of fields 1 to 9 in number
        // order.
        return new PlayerEntity(versionCode, a_2, a_3, a, a_5, b_5, b_2, b_4, c, d);
    }

    @Override
    public PlayerEntity[] newArray(int size) {
        return new PlayerEntity[size];
    }
}
