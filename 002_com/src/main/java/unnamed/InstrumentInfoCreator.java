/*
 * Converts InstrumentInfo to and from the SafeParcel layout of a Parcel. writeToParcel writes
 * three tagged fields inside an object header through its getters. createFromParcel reads them
 * back in any order up to the object's end and passes them to the three-argument constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.InstrumentInfo;

/**
 * Reads and writes InstrumentInfo as a SafeParcel object; the field ids are 1 the version, 2
 * description, 3 instrument type.
 */
public final class InstrumentInfoCreator implements Creator<InstrumentInfo> {

    public static void writeToParcel(InstrumentInfo instrumentInfo, Parcel parcel) {
        // The start position must reach finishObjectHeader after field 3 so that the object is
        // closed.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, instrumentInfo.getVersionCode());
        ParcelWriter.writeString(parcel, 2, instrumentInfo.getDescription(), false);
        ParcelWriter.writeString(parcel, 3, instrumentInfo.getInstrumentType(), false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public InstrumentInfo createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String description = null;
        String instrumentType = null;
        // Fields can come in any order. A missing field keeps 0 or null, and a repeated id keeps
        // its last value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    instrumentType = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields in the parcel do not fail the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reading beyond the declared end throws instead of returning a partly read object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new InstrumentInfo(versionCode, description, instrumentType);
    }

    @Override
    public InstrumentInfo[] newArray(int size) {
        return new InstrumentInfo[size];
    }
}
