/*
 * Wraps a single country code with a version number so it can be sent through a Parcel; it is
 * marked deprecated, and unlike most sibling classes it is not final and has no no-argument
 * constructor.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.CountrySpecificationCreator;

@Deprecated
public class CountrySpecification
    implements SafeParcelable
{

    public static final Parcelable.Creator<CountrySpecification> CREATOR = new CountrySpecificationCreator();
    public String countryCode;
    private final int versionCode;

    public CountrySpecification(int versionCode, String countryCode)
    {
        this.versionCode = versionCode;
        this.countryCode = countryCode;
    }

    public int describeContents()
    {
        return 0;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Only the object and the parcel are passed to the creator; the flags argument is not.
        CountrySpecificationCreator.writeToParcel(this, parcel);
    }

}
