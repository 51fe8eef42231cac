/*
 * Holds transaction ids, payment descriptions, an email, addresses of both the old and the new
 * type, instrument details, and arrays of loyalty and offer wallet objects. It differs from
 * FullWallet in having those two object arrays and no proxy card. The public constructor fills
 * every field, and writing to a Parcel goes through the creator with the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.identity.intents.model.UserAddress;

import unnamed.MaskedWalletCreator;

public final class MaskedWallet
    implements SafeParcelable
{

    public static final Parcelable.Creator<MaskedWallet> CREATOR = new MaskedWalletCreator();
    public UserAddress billingAddress;
    public String email;
    public String googleTransactionId;
    public InstrumentInfo instrumentInfos[];
    public Address legacyBillingAddress;
    public Address legacyShippingAddress;
    /**
     * Arrays are kept as they are passed, so their length and any null entries depend entirely on
     * the caller.
     */
    public LoyaltyWalletObject loyaltyWalletObjects[];
    public String merchantTransactionId;
    public OfferWalletObject offerWalletObjects[];
    public String paymentDescriptions[];
    public UserAddress shippingAddress;
    private final int versionCode;

    /**
     * A private default that fixes the version at 2, one above FullWallet's default; all other
     * fields stay null.
     */
    private MaskedWallet()
    {
        versionCode = 2;
    }

    public MaskedWallet(int versionCode, String googleTransactionId, String merchantTransactionId, String paymentDescriptions[], String email, Address legacyBillingAddress, 
            Address legacyShippingAddress, LoyaltyWalletObject loyaltyWalletObjects[], OfferWalletObject offerWalletObjects[], 
            UserAddress billingAddress, UserAddress shippingAddress, InstrumentInfo instrumentInfos[])
    {
        // The argument order differs from the order in which the fields are declared, so match
        // them by name when editing.
        this.versionCode = versionCode;
        this.googleTransactionId = googleTransactionId;
        this.merchantTransactionId = merchantTransactionId;
        this.paymentDescriptions = paymentDescriptions;
        this.email = email;
        this.legacyBillingAddress = legacyBillingAddress;
        this.legacyShippingAddress = legacyShippingAddress;
        this.loyaltyWalletObjects = loyaltyWalletObjects;
        this.offerWalletObjects = offerWalletObjects;
        this.billingAddress = billingAddress;
        this.shippingAddress = shippingAddress;
        this.instrumentInfos = instrumentInfos;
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
        MaskedWalletCreator.writeToParcel(this, parcel, flags);
    }

}
