/*
 * Holds a row with a label, a name and an ordered list of LabelValue columns, and delegates its
 * parcel writing to LabelValueRowCreator.writeLabelValueRow.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;

public final class LabelValueRow implements SafeParcelable {
    public static final Creator<LabelValueRow> CREATOR = new LabelValueRowCreator();
    String label;
    ArrayList<LabelValue> columns;
    String name;
    private final int versionCode;

    LabelValueRow() {
        this.versionCode = 1;
        // The no-arg constructor starts with an empty columns list, so columns is non-null unless
        // the four-argument constructor is given null.
        this.columns = new ArrayList();
    }

    LabelValueRow(int versionCode, String label, String name, ArrayList<LabelValue> columns) {
        this.versionCode = versionCode;
        this.label = label;
        this.name = name;
        this.columns = columns;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        LabelValueRowCreator.writeLabelValueRow(this, out);
    }
}
