/*
 * Holds a uri string and a description with a version code, and writes itself through
 * UriDataCreator.writeUriData; WalletObjectMessage holds two of these, one for an image and one
 * for a link.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class UriData implements SafeParcelable {
    public static final Creator<UriData> CREATOR = new UriDataCreator();
    /**
     * Kept as a plain String; nothing here parses it or checks it as a URI.
     */
    String uri;
    String description;
    private final int versionCode;

    UriData() {
        this.versionCode = 1;
    }

    UriData(int versionCode, String uri, String description) {
        this.versionCode = versionCode;
        this.uri = uri;
        this.description = description;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        UriDataCreator.writeUriData(this, out);
    }
}
