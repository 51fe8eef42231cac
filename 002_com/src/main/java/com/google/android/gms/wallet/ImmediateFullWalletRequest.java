/*
 * Gathers the inputs of a wallet request: an account, the merchant name, a currency, environment
 * and checkout mode values, flags saying whether shipping, billing, phone and email details are
 * required, and the allowed shipping countries. Every field is public and mutable, and
 * serialization goes to the creator along with the write flags.
 */
package com.google.android.gms.wallet;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;

import unnamed.ImmediateFullWalletRequestCreator;

public final class ImmediateFullWalletRequest
    implements SafeParcelable
{

    public static final Parcelable.Creator<ImmediateFullWalletRequest> CREATOR = new ImmediateFullWalletRequestCreator();
    public Account account;
    public boolean billingRequired;
    /**
     * Countries come in two forms, this list of the identity model type and the array of the
     * deprecated wallet type below; both are stored as given and neither replaces the other.
     */
    public ArrayList<com.google.android.gms.identity.intents.model.CountrySpecification> countrySpecifications;
    public String currencyCode;
    public boolean emailRequired;
    /**
     * A plain int with no range check, so any value is stored.
     */
    public int environment;
    public int checkoutMode;
    public String merchantName;
    public boolean phoneNumberRequired;
    public CountrySpecification shippingCountries[];
    public boolean shippingRequired;
    private final int versionCode;

    ImmediateFullWalletRequest()
    {
        // The default version is 2; the booleans start false, the ints 0 and the references null.
        versionCode = 2;
    }

    public ImmediateFullWalletRequest(int versionCode, int environment, Account account, String merchantName, int checkoutMode, 
            boolean shippingRequired, boolean billingRequired, boolean phoneNumberRequired, String currencyCode, boolean emailRequired, 
            CountrySpecification shippingCountries[], 
            ArrayList<com.google.android.gms.identity.intents.model.CountrySpecification> countrySpecifications)
    {
        this.versionCode = versionCode;
        this.environment = environment;
        this.account = account;
        this.merchantName = merchantName;
        this.checkoutMode = checkoutMode;
        this.shippingRequired = shippingRequired;
        this.billingRequired = billingRequired;
        this.phoneNumberRequired = phoneNumberRequired;
        this.currencyCode = currencyCode;
        this.emailRequired = emailRequired;
        this.shippingCountries = shippingCountries;
        this.countrySpecifications = countrySpecifications;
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
        ImmediateFullWalletRequestCreator.writeToParcel(this, parcel, flags);
    }

}
