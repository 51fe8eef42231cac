/*
 * Turns GameEntity into a SafeParcel object and back. writeToParcel opens the object, writes every
 * value as a field tagged with a fixed id and closes the object; createFromParcel walks the fields
 * by id until the object's end and passes the values to the GameEntity constructor. Each id must
 * be written and read with matching types, since the fixed-size readers reject any other size.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Reads and writes GameEntity as a SafeParcel object: fields 1 to 21 in the order of the accessors
 * of Game, 1000 the version.
 */
public final class GameEntityCreator implements Creator<GameEntity> {

    static void writeToParcel(GameEntity gameEntity, Parcel parcel, int flags) {
        // The position returned here is handed to finishObjectHeader after the last field, so
        // every field must be written between the two calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, gameEntity.a_2());
        ParcelWriter.writeParcelable(parcel, 2, gameEntity.a(), flags, false);
        ParcelWriter.writeString(parcel, 3, gameEntity.a_3(), false);
        ParcelWriter.writeBoolean(parcel, 4, gameEntity.a_5());
        ParcelWriter.writeInt(parcel, 5, gameEntity.b_6());
        ParcelWriter.writeParcelable(parcel, 6, gameEntity.b_2(), flags, false);
        ParcelWriter.writeString(parcel, 7, gameEntity.b_4(), false);
        ParcelWriter.writeBoolean(parcel, 8, gameEntity.b_5());
        ParcelWriter.writeInt(parcel, 9, gameEntity.c());
        ParcelWriter.writeParcelable(parcel, 10, gameEntity.c_2(), flags, false);
        ParcelWriter.writeString(parcel, 11, gameEntity.c_3(), false);
        ParcelWriter.writeBoolean(parcel, 12, gameEntity.c_4());
        ParcelWriter.writeString(parcel, 13, gameEntity.d(), false);
        ParcelWriter.writeBoolean(parcel, 14, gameEntity.d_2());
        ParcelWriter.writeString(parcel, 15, gameEntity.e(), false);
        ParcelWriter.writeBoolean(parcel, 16, gameEntity.e_2());
        ParcelWriter.writeString(parcel, 17, gameEntity.f_2(), false);
        ParcelWriter.writeString(parcel, 18, gameEntity.g(), false);
        ParcelWriter.writeString(parcel, 19, gameEntity.h(), false);
        ParcelWriter.writeString(parcel, 20, gameEntity.i(), false);
        ParcelWriter.writeString(parcel, 21, gameEntity.j(), false);
        // The version is written last, but the reader takes it wherever it appears because it
        // switches on the id.
        ParcelWriter.writeInt(parcel, 1000, gameEntity.getVersionCode());
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public GameEntity createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each value starts at its Java default, so a field absent from the parcel, as from a
        // writer that omits it, leaves 0, false or null in the new entity.
        int versionCode = 0;
        int a_2 = 0;
        Uri a = null;
        String a_3 = null;
        boolean a_5 = false;
        int b_6 = 0;
        Uri b_2 = null;
        String b_4 = null;
        boolean b_5 = false;
        int c = 0;
        Uri c_2 = null;
        String c_3 = null;
        boolean c_4 = false;
        String d = null;
        boolean d_2 = false;
        String e = null;
        boolean e_2 = false;
        String f_2 = null;
        String g = null;
        String h = null;
        String i = null;
        String j = null;
        // The loop stops at the object's end, so anything after this object in the same parcel,
        // such as the next array element, is left unread.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The id is the header's low 16 bits; for example, header 0x00040001 is id 1 with size
            // 4, which readInt accepts.
            switch (header & 0xFFFF) {
                case 1:
                    a_2 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    a = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 3:
                    a_3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    a_5 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    b_6 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    b_2 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    b_4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    b_5 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    c = SafeParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    c_2 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 11:
                    c_3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    c_4 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 13:
                    d = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    d_2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 15:
                    e = SafeParcelReader.createString(parcel, header);
                    break;
                case 16:
                    e_2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 17:
                    f_2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 18:
                    g = SafeParcelReader.createString(parcel, header);
                    break;
                case 19:
                    h = SafeParcelReader.createString(parcel, header);
                    break;
                case 20:
                    i = SafeParcelReader.createString(parcel, header);
                    break;
                case 21:
                    j = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Ids this reader does not know are skipped by their size, so parcels from
                    // writers with extra fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A field whose size ran past the end leaves the position beyond it, and the whole read
        // fails instead of returning values taken from the next object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Argument order follows the GameEntity constructor, not the field ids.
        return new GameEntity(versionCode, a_2, a, a_3, a_5, b_6, b_2, b_4, b_5, c, c_2, c_3, c_4, d, d_2, e, e_2, f_2, g, h, i, j);
    }

    @Override
    public GameEntity[] newArray(int size) {
        // Required by Creator for unparceling arrays; the elements start null.
        return new GameEntity[size];
    }
}
