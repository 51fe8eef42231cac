/*
 * Holds a points balance with its type, label, numeric points, formatted text, expiry time and
 * unit, and is serialized through LoyaltyPointsBalanceCreator.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LoyaltyPointsBalance implements SafeParcelable {
    public static final Creator<LoyaltyPointsBalance> CREATOR = new LoyaltyPointsBalanceCreator();
    double points;
    String label;
    String formattedBalance;
    int unit;
    /**
     * A long, written to the parcel as field 6 with writeLong and read back with readLong.
     */
    long expiryTime;
    int type;
    private final int versionCode;

    /**
     * A fresh instance marks unit, type and points as -1, while label, formattedBalance and
     * expiryTime stay at the Java defaults of null and 0.
     */
    LoyaltyPointsBalance() {
        this.versionCode = 1;
        this.unit = -1;
        this.type = -1;
        this.points = -1.0;
    }

    LoyaltyPointsBalance(int versionCode, int type, String label, double points, String formattedBalance, long expiryTime, int unit) {
        this.versionCode = versionCode;
        this.type = type;
        this.label = label;
        this.points = points;
        this.formattedBalance = formattedBalance;
        this.expiryTime = expiryTime;
        this.unit = unit;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        LoyaltyPointsBalanceCreator.writeLoyaltyPointsBalance(this, out);
    }
}
