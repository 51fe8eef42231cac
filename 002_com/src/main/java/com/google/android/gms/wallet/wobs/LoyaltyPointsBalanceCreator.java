/*
 * Serializes LoyaltyPointsBalance as seven numbered fields inside one object header: 1 version, 2
 * type, 3 label, 4 points as a double, 5 formattedBalance, 6 expiryTime as a long and 7 unit.
 * Reading loops over field headers and sends each id to the matching typed read, handing ids it
 * does not list to skipUnknownField. It builds the object once the position reaches the end
 * exactly. The Creator interface methods forward to the named methods.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class LoyaltyPointsBalanceCreator implements Creator<LoyaltyPointsBalance> {
    static void writeLoyaltyPointsBalance(LoyaltyPointsBalance loyaltyPointsBalance, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, loyaltyPointsBalance.getVersionCode());
        ParcelWriter.writeInt(parcel, 2, loyaltyPointsBalance.type);
        ParcelWriter.writeString(parcel, 3, loyaltyPointsBalance.label, false);
        ParcelWriter.writeDouble(parcel, 4, loyaltyPointsBalance.points);
        ParcelWriter.writeString(parcel, 5, loyaltyPointsBalance.formattedBalance, false);
        ParcelWriter.writeLong(parcel, 6, loyaltyPointsBalance.expiryTime);
        ParcelWriter.writeInt(parcel, 7, loyaltyPointsBalance.unit);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public LoyaltyPointsBalance readLoyaltyPointsBalance(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults apply to fields missing from the parcel. unit falls back to -1 as in the
        // no-arg constructor, while type and points fall back to 0 and 0.0, not -1. For example, a
        // parcel carrying only fields 1 and 3 decodes to type 0, points 0.0 and unit -1.
        int unit = -1;
        int type = 0;
        String formattedBalance = null;
        double points = 0.0d;
        String label = null;
        long expiryTime = 0;
        int versionCode = 0;
        while (parcel.dataPosition() < objectEnd) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    type = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    label = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    // Reader and writer must agree on each field's type: points is written with
                    // writeDouble, so it is read with readDouble.
                    points = SafeParcelReader.readDouble(parcel, readInt);
                    break;
                case 5:
                    formattedBalance = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 6:
                    expiryTime = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 7:
                    unit = SafeParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // An overrun past objectEnd throws ParseException instead of returning a partly decoded
        // balance.
        if (parcel.dataPosition() == objectEnd) {
            return new LoyaltyPointsBalance(versionCode, type, label, points, formattedBalance, expiryTime, unit);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(objectEnd).toString(), parcel);
    }

    public LoyaltyPointsBalance[] newLoyaltyPointsBalanceArray(int size) {
        return new LoyaltyPointsBalance[size];
    }

    @Override
    public LoyaltyPointsBalance createFromParcel(Parcel parcel) {
        return readLoyaltyPointsBalance(parcel);
    }

    public LoyaltyPointsBalance[] newArray(int size) {
        return newLoyaltyPointsBalanceArray(size);
    }
}
