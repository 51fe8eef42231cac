/*
 * Holds a loyalty label, an account id, a nested LoyaltyPointsBalance and a TimeInterval.
 * writeToParcel hands the object and the caller's flags to LoyaltyPointsCreator, which passes the
 * flags on to the two nested objects.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LoyaltyPoints implements SafeParcelable {
    public static final Creator<LoyaltyPoints> CREATOR = new LoyaltyPointsCreator();
    String accountId;
    TimeInterval interval;
    String label;
    LoyaltyPointsBalance balance;
    /**
     * Fixed at 1 for objects built with the no-arg constructor; the parcel constructor keeps the
     * decoded value.
     */
    private final int versionCode;

    LoyaltyPoints() {
        this.versionCode = 1;
    }

    LoyaltyPoints(int versionCode, String label, LoyaltyPointsBalance balance, String accountId, TimeInterval interval) {
        this.versionCode = versionCode;
        this.label = label;
        this.balance = balance;
        this.accountId = accountId;
        this.interval = interval;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        LoyaltyPointsCreator.writeLoyaltyPoints(this, out, flags);
    }
}
