/*
 * Holds a start and an end as longs with a version code, and writes itself through
 * TimeIntervalCreator.writeTimeInterval; LoyaltyPoints and WalletObjectMessage embed it.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class TimeInterval implements SafeParcelable {
    public static final Creator<TimeInterval> CREATOR = new TimeIntervalCreator();
    long start;
    long end;
    private final int versionCode;

    TimeInterval() {
        this.versionCode = 1;
    }

    /**
     * Stores start and end as given for decoded values; nothing here checks that start comes
     * before end.
     */
    TimeInterval(int versionCode, long start, long end) {
        this.versionCode = versionCode;
        this.start = start;
        this.end = end;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        TimeIntervalCreator.writeTimeInterval(this, out);
    }
}
