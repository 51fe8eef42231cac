/*
 * Holds pan and cvn strings with an expiry month and year for FullWallet, and writes them to a
 * Parcel through the creator without the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.ProxyCardCreator;

public final class ProxyCard
    implements SafeParcelable
{

    public static final Parcelable.Creator<ProxyCard> CREATOR = new ProxyCardCreator();
    public String cvn;
    public int expirationMonth;
    public int expirationYear;
    public String pan;
    private final int versionCode;

    /**
     * The only constructor; month and year are plain ints stored without range checks, so values
     * such as 13 or a two-digit year pass through unchanged.
     */
    public ProxyCard(int versionCode, String pan, String cvn, int expirationMonth, int expirationYear)
    {
        this.versionCode = versionCode;
        this.pan = pan;
        this.cvn = cvn;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
    }

    public final int describeContents()
    {
        return 0;
    }

    public final int getVersionCode()
    {
        return versionCode;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        ProxyCardCreator.writeToParcel(this, parcel);
    }

}
