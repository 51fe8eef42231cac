/*
 * Holds a header string and a body string with a version code. It is serialized through
 * TextModuleDataCreator.writeTextModuleData and rebuilt from a parcel through the static CREATOR.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class TextModuleData implements SafeParcelable {
    public static final Creator<TextModuleData> CREATOR = new TextModuleDataCreator();
    String header;
    String body;
    private final int versionCode;

    /**
     * Sets version 1 and leaves header and body null until package code assigns them.
     */
    TextModuleData() {
        this.versionCode = 1;
    }

    TextModuleData(int versionCode, String header, String body) {
        this.versionCode = versionCode;
        this.header = header;
        this.body = body;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        TextModuleDataCreator.writeTextModuleData(this, out);
    }
}
