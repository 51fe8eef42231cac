/*
 * Collects what the request asks for: the merchant name, a currency, an estimated total, an
 * optional cart, which contact and address details are required, whether a minimal billing address
 * is wanted, which card kinds are allowed and which shipping countries apply. Fields are public
 * and set directly, and the creator serializes them along with the write flags.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;

import unnamed.MaskedWalletRequestCreator;

public final class MaskedWalletRequest
    implements SafeParcelable
{

    public static final Parcelable.Creator<MaskedWalletRequest> CREATOR = new MaskedWalletRequestCreator();
    public boolean allowCreditCards;
    public boolean allowPrepaidCards;
    public boolean billingAddressRequired;
    public Cart cart;
    public ArrayList<com.google.android.gms.identity.intents.model.CountrySpecification> countrySpecifications;
    public String currencyCode;
    public boolean emailRequired;
    /**
     * Kept as a string, like the Cart totals, so no number format is enforced here.
     */
    public String estimatedTotalPrice;
    public String merchantName;
    public String merchantTransactionId;
    public boolean phoneNumberRequired;
    /**
     * Shipping countries may arrive as this array of the deprecated wallet type, as the list of
     * the identity model type above, or as both; each is stored on its own.
     */
    public CountrySpecification shippingCountries[];
    public boolean shippingAddressRequired;
    private final int versionCode;
    public boolean useMinimalBillingAddress;

    MaskedWalletRequest()
    {
        versionCode = 3;
        // Prepaid and credit cards both default to allowed while every other boolean starts false,
        // so a request built this way accepts both card kinds until a caller turns one off.
        allowPrepaidCards = true;
        allowCreditCards = true;
    }

    public MaskedWalletRequest(int versionCode, String merchantName, boolean phoneNumberRequired, boolean shippingAddressRequired, boolean billingAddressRequired, 
            String currencyCode, String estimatedTotalPrice, String merchantTransactionId, Cart cart, boolean emailRequired, boolean useMinimalBillingAddress, 
            CountrySpecification shippingCountries[], boolean allowPrepaidCards, boolean allowCreditCards, 
            ArrayList<com.google.android.gms.identity.intents.model.CountrySpecification> countrySpecifications)
    {
        this.versionCode = versionCode;
        this.merchantName = merchantName;
        this.phoneNumberRequired = phoneNumberRequired;
        this.shippingAddressRequired = shippingAddressRequired;
        this.billingAddressRequired = billingAddressRequired;
        this.currencyCode = currencyCode;
        this.estimatedTotalPrice = estimatedTotalPrice;
        this.merchantTransactionId = merchantTransactionId;
        this.cart = cart;
        this.emailRequired = emailRequired;
        this.useMinimalBillingAddress = useMinimalBillingAddress;
        this.shippingCountries = shippingCountries;
        this.allowPrepaidCards = allowPrepaidCards;
        this.allowCreditCards = allowCreditCards;
        this.countrySpecifications = countrySpecifications;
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
        MaskedWalletRequestCreator.writeToParcel(this, parcel, flags);
    }

}
