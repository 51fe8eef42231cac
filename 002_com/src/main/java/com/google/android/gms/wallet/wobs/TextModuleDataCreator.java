/*
 * Reads and writes TextModuleData as field 1 version, 2 header and 3 body inside an object header.
 * The reader walks field headers until the end returned by validateObjectHeader, fills the
 * matching locals and then constructs the object. newArray and createFromParcel forward to the
 * named methods.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class TextModuleDataCreator implements Creator<TextModuleData> {
    static void writeTextModuleData(TextModuleData textModuleData, Parcel parcel) {
        // Every field write must fall between this call and finishObjectHeader, which takes the
        // returned start.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, textModuleData.getVersionCode());
        ParcelWriter.writeString(parcel, 2, textModuleData.header, false);
        ParcelWriter.writeString(parcel, 3, textModuleData.body, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public TextModuleData readTextModuleData(Parcel parcel) {
        // Missing fields leave body and header null and the version at 0.
        String body = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String header = null;
        while (parcel.dataPosition() < objectEnd) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    header = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    body = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // For example, with objectEnd 60, a loop that stops at 60 returns the object, while one
        // that stops at 64 throws ParseException naming end=60.
        if (parcel.dataPosition() == objectEnd) {
            return new TextModuleData(versionCode, header, body);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public TextModuleData[] newTextModuleDataArray(int size) {
        return new TextModuleData[size];
    }

    @Override
    public TextModuleData createFromParcel(Parcel parcel) {
        return readTextModuleData(parcel);
    }

    public TextModuleData[] newArray(int size) {
        return newTextModuleDataArray(size);
    }
}
