/*
 * Pairs an offer id with a redemption code under a version number, as used in MaskedWallet's offer
 * array, and is sent through a Parcel by its creator.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.OfferWalletObjectCreator;

public final class OfferWalletObject
    implements SafeParcelable
{

    public static final Parcelable.Creator<OfferWalletObject> CREATOR = new OfferWalletObjectCreator();
    public String offerId;
    public String redemptionCode;
    private final int versionCode;

    OfferWalletObject()
    {
        // The default version is 2; both strings stay null until they are assigned.
        versionCode = 2;
    }

    public OfferWalletObject(int versionCode, String offerId, String redemptionCode)
    {
        this.versionCode = versionCode;
        this.offerId = offerId;
        this.redemptionCode = redemptionCode;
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
        // Only the object and the parcel are passed on; the flags argument is not.
        OfferWalletObjectCreator.writeToParcel(this, parcel);
    }

}
