/*
 * Converts LoyaltyPoints to and from a Parcel with fields 1 version, 2 label, 3 balance, 4
 * accountId and 5 interval. The balance and the interval are nested parcelables. On write they
 * receive the caller's flags, and on read they are rebuilt through LoyaltyPointsBalance.CREATOR
 * and TimeInterval.CREATOR, so their formats are defined in those creators. Reading ends with a
 * check that the position sits exactly on the object end.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class LoyaltyPointsCreator implements Creator<LoyaltyPoints> {
    /**
     * flags is only forwarded to the two nested writes; the string and int fields do not use it.
     */
    static void writeLoyaltyPoints(LoyaltyPoints loyaltyPoints, Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, loyaltyPoints.getVersionCode());
        ParcelWriter.writeString(parcel, 2, loyaltyPoints.label, false);
        ParcelWriter.writeParcelable(parcel, 3, loyaltyPoints.balance, flags, false);
        ParcelWriter.writeString(parcel, 4, loyaltyPoints.accountId, false);
        ParcelWriter.writeParcelable(parcel, 5, loyaltyPoints.interval, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public LoyaltyPoints readLoyaltyPoints(Parcel parcel) {
        // Each nested object stays null when its field is absent, so a decoded LoyaltyPoints can
        // carry a null balance or interval.
        TimeInterval timeInterval = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String accountId = null;
        LoyaltyPointsBalance loyaltyPointsBalance = null;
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
                    // createParcelable returns a more general type, hence the cast; the creator
                    // passed in decides which class is built.
                    loyaltyPointsBalance = (LoyaltyPointsBalance) SafeParcelReader.createParcelable(parcel, readInt, LoyaltyPointsBalance.CREATOR);
                    break;
                case 4:
                    accountId = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    timeInterval = (TimeInterval) SafeParcelReader.createParcelable(parcel, readInt, TimeInterval.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Reaching objectEnd exactly is the only success path; passing it throws ParseException.
        if (parcel.dataPosition() == objectEnd) {
            return new LoyaltyPoints(versionCode, label, loyaltyPointsBalance, accountId, timeInterval);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public LoyaltyPoints[] newLoyaltyPointsArray(int size) {
        return new LoyaltyPoints[size];
    }

    @Override
    public LoyaltyPoints createFromParcel(Parcel parcel) {
        return readLoyaltyPoints(parcel);
    }

    public LoyaltyPoints[] newArray(int size) {
        return newLoyaltyPointsArray(size);
    }
}
