/*
 * Holds a message with header and body text, a TimeInterval, and two UriData values for an image
 * and a link. writeToParcel hands the object and the flags to
 * WalletObjectMessageCreator.writeToParcel, and the static CREATOR rebuilds it.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class WalletObjectMessage implements SafeParcelable {
    public static final Creator<WalletObjectMessage> CREATOR = new WalletObjectMessageCreator();
    TimeInterval interval;
    UriData imageUri;
    String header;
    UriData linkUri;
    String body;
    private final int versionCode;

    WalletObjectMessage() {
        this.versionCode = 1;
    }

    /**
     * Takes decoded values as given; the no-arg constructor instead sets version 1 and leaves
     * every other field null.
     */
    WalletObjectMessage(int versionCode, String header, String body, TimeInterval interval, UriData imageUri, UriData linkUri) {
        this.versionCode = versionCode;
        this.header = header;
        this.body = body;
        this.interval = interval;
        this.imageUri = imageUri;
        this.linkUri = linkUri;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        WalletObjectMessageCreator.writeToParcel(this, out, flags);
    }
}
