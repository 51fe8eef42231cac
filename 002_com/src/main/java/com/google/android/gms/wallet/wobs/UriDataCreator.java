/*
 * Serializes UriData as field 1 version, 2 uri and 3 description inside one object header. It
 * parses the object back by matching each field header's id and handing ids it does not list to
 * skipUnknownField. Parsing builds the object only when the position ends exactly at the object
 * end. The Creator methods forward to readUriData and newUriDataArray.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class UriDataCreator implements Creator<UriData> {
    static void writeUriData(UriData uriData, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, uriData.getVersionCode());
        ParcelWriter.writeString(parcel, 2, uriData.uri, false);
        ParcelWriter.writeString(parcel, 3, uriData.description, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public UriData readUriData(Parcel parcel) {
        // Absent fields give a null uri or description and a version of 0.
        String description = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String uri = null;
        while (parcel.dataPosition() < objectEnd) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                // Ids must match those in writeUriData, where 2 is uri and 3 is description;
                // swapping them on either side would swap the two strings.
                case 2:
                    uri = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    description = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // An overrun past objectEnd skips this return and throws ParseException.
        if (parcel.dataPosition() == objectEnd) {
            return new UriData(versionCode, uri, description);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public UriData[] newUriDataArray(int size) {
        return new UriData[size];
    }

    @Override
    public UriData createFromParcel(Parcel parcel) {
        return readUriData(parcel);
    }

    public UriData[] newArray(int size) {
        return newUriDataArray(size);
    }
}
