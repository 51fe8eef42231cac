/*
 * Converts GoogleMapOptions to and from the SafeParcel layout of a Parcel. Method a on the write
 * side and method a on the read side cover the same eleven field ids; createFromParcel just
 * delegates to the reader. Reading packs the eight byte flags into one array, so the constructor
 * call at the end must take them in the order ids 2, 3, 6, 7, 8, 9, 10, 11.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Reads and writes GoogleMapOptions as a SafeParcel object, in the order of its parcel
 * constructor: 1 the version, 2 and 3 the first two flags, 4 the map type, 5 the camera, 6 to 11
 * the other flags. The flags go as bytes (maps.internal.v: 1, 0, or -1 for unset).
 */
public final class GoogleMapOptionsCreator implements Creator<GoogleMapOptions> {

    public static void a(GoogleMapOptions options, Parcel parcel, int flags) {
        // The start position from beginObjectHeader is needed by finishObjectHeader to close the
        // object after field 11.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, options.a_3());
        ParcelWriter.writeByte(parcel, 2, options.a_2());
        ParcelWriter.writeByte(parcel, 3, options.b());
        ParcelWriter.writeInt(parcel, 4, options.b_2());
        // The camera is the only nested object here, and it is the only field that passes on the
        // caller's flags.
        ParcelWriter.writeParcelable(parcel, 5, options.a_5(), flags, false);
        ParcelWriter.writeByte(parcel, 6, options.c());
        ParcelWriter.writeByte(parcel, 7, options.d());
        ParcelWriter.writeByte(parcel, 8, options.e());
        ParcelWriter.writeByte(parcel, 9, options.f());
        ParcelWriter.writeByte(parcel, 10, options.g());
        ParcelWriter.writeByte(parcel, 11, options.h());
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public GoogleMapOptions a(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int type = 0;
        CameraPosition camera = null;
        // an absent flag reads as unset
        byte[] flags = {-1, -1, -1, -1, -1, -1, -1, -1};
        // Loops until the position reaches the object's end; for a repeated id the last value
        // wins.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            int id = header & 0xFFFF;
            switch (id) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                case 3:
                    // Ids 2 and 3 map to slots 0 and 1; for example, id 3 goes to flags[1].
                    flags[id - 2] = SafeParcelReader.readByte(parcel, header);
                    break;
                case 4:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    camera = SafeParcelReader.createParcelable(parcel, header, CameraPosition.a);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    // Ids 6 to 11 map to slots 2 to 7, which keeps the array dense after the gap
                    // left by ids 4 and 5; for example, id 6 goes to flags[2] and id 11 to
                    // flags[7].
                    flags[id - 4] = SafeParcelReader.readByte(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so newer fields do not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reading past the declared end makes the parcel invalid, and an exception is thrown
        // instead of returning partial options.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The argument order follows the parcel constructor: the version, slots 0 and 1, the map
        // type, the camera, then slots 2 to 7.
        return new GoogleMapOptions(versionCode, flags[0], flags[1], type, camera, flags[2], flags[3], flags[4], flags[5], flags[6], flags[7]);
    }

    @Override
    public GoogleMapOptions createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public GoogleMapOptions[] newArray(int size) {
        return new GoogleMapOptions[size];
    }
}
