/*
 * Holds transaction ids from both sides, a proxy card, a contact email, billing and shipping
 * addresses of two types, payment descriptions and instrument details. Every field is public and
 * is set directly by the constructor, and writeToParcel hands the whole object plus the write
 * flags to its creator.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.identity.intents.model.UserAddress;

import unnamed.FullWalletCreator;

public final class FullWallet
    implements SafeParcelable
{

    public static final Parcelable.Creator<FullWallet> CREATOR = new FullWalletCreator();
    public UserAddress billingAddress;
    public String email;
    public String googleTransactionId;
    public InstrumentInfo instrumentInfos[];
    /**
     * Address and UserAddress are separate types, and both pairs of billing and shipping fields
     * are stored, so either pair may be filled without the other.
     */
    public Address legacyBillingAddress;
    public Address legacyShippingAddress;
    public String merchantTransactionId;
    public String paymentDescriptions[];
    public ProxyCard proxyCard;
    public UserAddress shippingAddress;
    private final int versionCode;

    /**
     * Being private, it can only be called from inside this class; it fixes the version at 1 and
     * leaves every other field null.
     */
    private FullWallet()
    {
        versionCode = 1;
    }

    public FullWallet(int versionCode, String googleTransactionId, String merchantTransactionId, ProxyCard proxyCard, String email, Address legacyBillingAddress, 
            Address legacyShippingAddress, String paymentDescriptions[], UserAddress billingAddress, UserAddress shippingAddress, 
            InstrumentInfo instrumentInfos[])
    {
        this.versionCode = versionCode;
        this.googleTransactionId = googleTransactionId;
        this.merchantTransactionId = merchantTransactionId;
        this.proxyCard = proxyCard;
        this.email = email;
        this.legacyBillingAddress = legacyBillingAddress;
        this.legacyShippingAddress = legacyShippingAddress;
        this.paymentDescriptions = paymentDescriptions;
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
        FullWalletCreator.writeToParcel(this, parcel, flags);
    }

}
