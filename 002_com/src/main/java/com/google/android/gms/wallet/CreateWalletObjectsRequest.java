/*
 * Carries one loyalty wallet object inside a versioned request, and hands writing to a Parcel to
 * its creator together with the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.CreateWalletObjectsRequestCreator;

public final class CreateWalletObjectsRequest
    implements SafeParcelable
{

    public static final Parcelable.Creator<CreateWalletObjectsRequest> CREATOR = new CreateWalletObjectsRequestCreator();
    public LoyaltyWalletObject loyaltyWalletObject;
    private final int versionCode;

    CreateWalletObjectsRequest()
    {
        // The no-argument form fixes the version at 1 and leaves the loyalty object null until it
        // is assigned.
        versionCode = 1;
    }

    public CreateWalletObjectsRequest(int versionCode, LoyaltyWalletObject loyaltyWalletObject)
    {
        this.versionCode = versionCode;
        this.loyaltyWalletObject = loyaltyWalletObject;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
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
        CreateWalletObjectsRequestCreator.writeToParcel(this, parcel, flags);
    }

}
