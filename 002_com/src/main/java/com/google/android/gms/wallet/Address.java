/*
 * Stores nothing but the version of an older-form address, so parceling writes and reads that
 * single int through VersionOnlyCreator.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.VersionOnlyCreator;

/**
 * The older form of a wallet's billing or shipping address (FullWallet, MaskedWallet). The program reads none of its content, so it carries only its version.
 */
public final class Address implements SafeParcelable {

    public static final Parcelable.Creator<Address> CREATOR = new VersionOnlyCreator<>(Address::new, Address[]::new);
    private final int versionCode;

    /**
     * Package-private, so only code in this package, such as the creator's constructor reference,
     * builds instances.
     */
    Address(int versionCode) {
        this.versionCode = versionCode;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags go unused, because the version is the only value handed to the writer.
     */
    public void writeToParcel(Parcel out, int flags) {
        VersionOnlyCreator.writeToParcel(versionCode, out);
    }
}
