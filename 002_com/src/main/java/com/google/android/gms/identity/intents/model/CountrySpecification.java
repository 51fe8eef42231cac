/*
 * Keeps only the version of a country specification, so the object survives a trip through a
 * parcel, with both reading and writing handed to VersionOnlyCreator.
 */
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.VersionOnlyCreator;

/**
 * A country that an address may be in (the wallet requests' country lists). The program reads none of its content, so it carries only its version.
 */
public final class CountrySpecification implements SafeParcelable {

    /**
     * Given the int constructor and the array constructor, the shared creator needs no code
     * specific to this class.
     */
    public static final Parcelable.Creator<CountrySpecification> CREATOR = new VersionOnlyCreator<>(CountrySpecification::new, CountrySpecification[]::new);
    private final int versionCode;

    CountrySpecification(int versionCode) {
        this.versionCode = versionCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        VersionOnlyCreator.writeToParcel(versionCode, out);
    }
}
