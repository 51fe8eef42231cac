/*
 * Converts TimeInterval to and from a Parcel as field 1 version, 2 start and 3 end, with the last
 * two written and read as longs. Reading loops over field headers up to the object end and builds
 * the interval only if the position lands exactly on that end. LoyaltyPointsCreator reads nested
 * intervals through the CREATOR backed by this class.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class TimeIntervalCreator implements Creator<TimeInterval> {
    static void writeTimeInterval(TimeInterval timeInterval, Parcel parcel) {
        // This local named start is the header position, not the interval's start field.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, timeInterval.getVersionCode());
        ParcelWriter.writeLong(parcel, 2, timeInterval.start);
        ParcelWriter.writeLong(parcel, 3, timeInterval.end);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public TimeInterval readTimeInterval(Parcel parcel) {
        // An absent field leaves start or end at 0, and a missing field 1 leaves the version at 0.
        long end = 0;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        long start = 0;
        while (parcel.dataPosition() < objectEnd) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    start = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 3:
                    end = SafeParcelReader.readLong(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Overshooting objectEnd skips this return and throws ParseException with the end value in
        // its message.
        if (parcel.dataPosition() == objectEnd) {
            return new TimeInterval(versionCode, start, end);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public TimeInterval[] newTimeIntervalArray(int size) {
        return new TimeInterval[size];
    }

    @Override
    public TimeInterval createFromParcel(Parcel parcel) {
        return readTimeInterval(parcel);
    }

    public TimeInterval[] newArray(int size) {
        return newTimeIntervalArray(size);
    }
}
