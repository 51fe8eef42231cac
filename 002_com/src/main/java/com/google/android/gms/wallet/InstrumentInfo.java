/*
 * Holds an instrument's description and type strings with a version number; the fields are private
 * and have getters only, so from outside the class the values can only be read.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.InstrumentInfoCreator;

public final class InstrumentInfo
    implements SafeParcelable
{

    public static final Parcelable.Creator<InstrumentInfo> CREATOR = new InstrumentInfoCreator();
    private String description;
    private String instrumentType;
    private final int versionCode;

    /**
     * The only constructor, so every instance needs all three values; null strings are stored as
     * they are.
     */
    public InstrumentInfo(int versionCode, String description, String instrumentType)
    {
        this.versionCode = versionCode;
        this.description = description;
        this.instrumentType = instrumentType;
    }

    public int describeContents()
    {
        return 0;
    }

    public String getDescription()
    {
        return description;
    }

    public String getInstrumentType()
    {
        return instrumentType;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        InstrumentInfoCreator.writeToParcel(this, parcel);
    }

}
