/*
 * Converts CountrySpecification to and from the SafeParcel layout. writeToParcel opens an object
 * header, writes each field tagged with its id, then finishes the header; createFromParcel walks
 * the tagged fields until the object's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.CountrySpecification;

/**
 * Reads and writes CountrySpecification as a SafeParcel object; the field ids are 1 the version, 2
 * country code.
 */
public final class CountrySpecificationCreator implements Creator<CountrySpecification> {

    public static void writeToParcel(CountrySpecification countrySpecification, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, countrySpecification.getVersionCode());
        ParcelWriter.writeString(parcel, 2, countrySpecification.countryCode, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public CountrySpecification createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String countryCode = null;
        // Each field starts with a header int whose low 16 bits select the field id. An unknown id
        // is skipped, so it does not stop the read.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    countryCode = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop exits at or past end, so a mismatch here means a field ran beyond the object's
        // bounds. The parse then fails instead of returning a half-read object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Fields missing from the parcel keep their defaults: version 0 and a null country code.
        return new CountrySpecification(versionCode, countryCode);
    }

    @Override
    public CountrySpecification[] newArray(int size) {
        return new CountrySpecification[size];
    }
}
