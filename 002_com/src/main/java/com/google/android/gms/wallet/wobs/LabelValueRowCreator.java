/*
 * Encodes LabelValueRow as field 1 version, 2 label, 3 name and 4 a typed list of LabelValue. It
 * decodes the row in a loop over field headers up to the object end. Each column is read back
 * through LabelValue.CREATOR, so LabelValueCreator's format is nested inside field 4. The Creator
 * methods forward to the named read and array methods.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import unnamed.ParcelWriter;

public final class LabelValueRowCreator implements Creator<LabelValueRow> {
    static void writeLabelValueRow(LabelValueRow labelValueRow, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, labelValueRow.getVersionCode());
        ParcelWriter.writeString(parcel, 2, labelValueRow.label, false);
        ParcelWriter.writeString(parcel, 3, labelValueRow.name, false);
        // The reader decodes this field with LabelValue.CREATOR, so every element written here
        // must be a LabelValue.
        ParcelWriter.writeTypedList(parcel, 4, labelValueRow.columns, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public LabelValueRow readLabelValueRow(Parcel parcel) {
        String name = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Starts as an empty list, so a parcel with no field 4 yields a row with zero columns
        // rather than a null list.
        ArrayList columns = new ArrayList();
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
                    name = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    columns = SafeParcelReader.createTypedList(parcel, readInt, LabelValue.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Only an exact landing on objectEnd builds the row; overshooting the end throws
        // ParseException with the end value in its message.
        if (parcel.dataPosition() == objectEnd) {
            return new LabelValueRow(versionCode, label, name, columns);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public LabelValueRow[] newLabelValueRowArray(int size) {
        return new LabelValueRow[size];
    }

    @Override
    public LabelValueRow createFromParcel(Parcel parcel) {
        return readLabelValueRow(parcel);
    }

    public LabelValueRow[] newArray(int size) {
        return newLabelValueRowArray(size);
    }
}
