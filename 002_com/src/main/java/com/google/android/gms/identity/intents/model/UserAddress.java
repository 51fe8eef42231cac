/*
 * Holds only an address's version, written out and read back through VersionOnlyCreator like the
 * other version-only wallet types.
 */
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.VersionOnlyCreator;

/**
 * A billing or shipping address of a wallet (FullWallet, MaskedWallet). The program reads none of its content, so it carries only its version.
 */
public final class UserAddress implements SafeParcelable {

    /**
     * The constructor reference turns a version into a UserAddress, and the array reference builds
     * an array of the requested size.
     */
    public static final Parcelable.Creator<UserAddress> CREATOR = new VersionOnlyCreator<>(UserAddress::new, UserAddress[]::new);
    private final int versionCode;

    UserAddress(int versionCode) {
        this.versionCode = versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        VersionOnlyCreator.writeToParcel(versionCode, out);
    }
}
