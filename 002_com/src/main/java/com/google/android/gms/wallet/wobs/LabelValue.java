/*
 * Holds one label and value string pair with a version code. It writes itself by handing the whole
 * object to LabelValueCreator.writeLabelValue, and the static CREATOR rebuilds instances from a
 * parcel.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LabelValue implements SafeParcelable {
    public static final Creator<LabelValue> CREATOR = new LabelValueCreator();
    String label;
    String value;
    /**
     * Set to 1 by the no-arg constructor; the parcel constructor keeps whatever version field 1
     * carried.
     */
    private final int versionCode;

    LabelValue() {
        this.versionCode = 1;
    }

    LabelValue(int versionCode, String label, String value) {
        this.versionCode = versionCode;
        this.label = label;
        this.value = value;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        LabelValueCreator.writeLabelValue(this, out);
    }
}
