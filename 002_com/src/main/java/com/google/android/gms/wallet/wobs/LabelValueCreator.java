/*
 * Converts LabelValue to and from a Parcel as an object header holding three numbered fields: 1
 * version, 2 label and 3 value. Writing places the fields between beginObjectHeader and
 * finishObjectHeader. Reading walks field headers until the object end and then builds the
 * instance. createFromParcel and newArray forward to the named read and array methods.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class LabelValueCreator implements Creator<LabelValue> {
    static void writeLabelValue(LabelValue labelValue, Parcel parcel) {
        // start is kept for finishObjectHeader, so every field write must sit between these two
        // calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, labelValue.getVersionCode());
        ParcelWriter.writeString(parcel, 2, labelValue.label, false);
        ParcelWriter.writeString(parcel, 3, labelValue.value, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public LabelValue readLabelValue(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: null strings and version 0.
        String value = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String label = null;
        while (parcel.dataPosition() < objectEnd) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    label = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    value = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // The loop stops once the position reaches or passes objectEnd, but only an exact match is
        // accepted. A field that read past the end, for example end 40 with position 44, raises
        // ParseException.
        if (parcel.dataPosition() == objectEnd) {
            return new LabelValue(versionCode, label, value);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public LabelValue[] newLabelValueArray(int size) {
        return new LabelValue[size];
    }

    @Override
    public LabelValue createFromParcel(Parcel parcel) {
        return readLabelValue(parcel);
    }

    public LabelValue[] newArray(int size) {
        return newLabelValueArray(size);
    }
}
