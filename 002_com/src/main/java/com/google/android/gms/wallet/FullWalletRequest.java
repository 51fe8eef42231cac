/*
 * Names a transaction by its Google and merchant ids and carries a Cart, and is written to a
 * Parcel by its creator, which also receives the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.FullWalletRequestCreator;

public final class FullWalletRequest
    implements SafeParcelable
{

    public static final Parcelable.Creator<FullWalletRequest> CREATOR = new FullWalletRequestCreator();
    public Cart cart;
    public String googleTransactionId;
    public String merchantTransactionId;
    private final int versionCode;

    FullWalletRequest()
    {
        // The package-private default sets the version to 1; both ids and the cart stay null until
        // they are assigned.
        versionCode = 1;
    }

    public FullWalletRequest(int versionCode, String googleTransactionId, String merchantTransactionId, Cart cart)
    {
        this.versionCode = versionCode;
        this.googleTransactionId = googleTransactionId;
        this.merchantTransactionId = merchantTransactionId;
        // The cart is stored by reference, so later changes to that Cart show through this
        // request.
        this.cart = cart;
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
        FullWalletRequestCreator.writeToParcel(this, parcel, flags);
    }

}
