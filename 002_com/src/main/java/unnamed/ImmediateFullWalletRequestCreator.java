/*
 * Converts an ImmediateFullWalletRequest to and from the SafeParcel layout of a Parcel.
 * writeToParcel writes twelve tagged fields between an object header and its closing call.
 * createFromParcel reads tagged fields in any order until the end, keeps defaults for absent ones,
 * and passes everything to the twelve-argument constructor. Fields 11 and 12 hold two different
 * CountrySpecification types, from wallet and from identity.intents.model, so each side must use
 * the matching type and creator.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.CountrySpecification;
import com.google.android.gms.wallet.ImmediateFullWalletRequest;

import java.util.ArrayList;

/**
 * Reads and writes ImmediateFullWalletRequest as a SafeParcel object; the field ids are 1 the
 * version, 2 environment, 3 account, 4 merchant name, 5 checkout mode, 6 shipping required, 7
 * billing required, 8 phone number required, 9 currency code, 10 email required, 11 shipping
 * countries, 12 country specifications.
 */
public final class ImmediateFullWalletRequestCreator implements Creator<ImmediateFullWalletRequest> {

    public static void writeToParcel(ImmediateFullWalletRequest immediateFullWalletRequest, Parcel parcel, int flags) {
        // The start position is kept so that finishObjectHeader can close the object once all
        // twelve fields are written.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, immediateFullWalletRequest.getVersionCode());
        ParcelWriter.writeInt(parcel, 2, immediateFullWalletRequest.environment);
        // The account is a nested Parcelable, so the caller's flags pass through to its own
        // writing.
        ParcelWriter.writeParcelable(parcel, 3, immediateFullWalletRequest.account, flags, false);
        ParcelWriter.writeString(parcel, 4, immediateFullWalletRequest.merchantName, false);
        ParcelWriter.writeInt(parcel, 5, immediateFullWalletRequest.checkoutMode);
        ParcelWriter.writeBoolean(parcel, 6, immediateFullWalletRequest.shippingRequired);
        ParcelWriter.writeBoolean(parcel, 7, immediateFullWalletRequest.billingRequired);
        ParcelWriter.writeBoolean(parcel, 8, immediateFullWalletRequest.phoneNumberRequired);
        ParcelWriter.writeString(parcel, 9, immediateFullWalletRequest.currencyCode, false);
        ParcelWriter.writeBoolean(parcel, 10, immediateFullWalletRequest.emailRequired);
        // Field 11 is written as a typed array of wallet CountrySpecification and takes the flags.
        // Field 12 is a typed list and does not.
        ParcelWriter.writeTypedArray(parcel, 11, immediateFullWalletRequest.shippingCountries, flags, false);
        ParcelWriter.writeTypedList(parcel, 12, immediateFullWalletRequest.countrySpecifications, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public ImmediateFullWalletRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int environment = 0;
        Account account = null;
        String merchantName = null;
        int checkoutMode = 0;
        boolean shippingRequired = false;
        boolean billingRequired = false;
        boolean phoneNumberRequired = false;
        String currencyCode = null;
        boolean emailRequired = false;
        CountrySpecification[] shippingCountries = null;
        ArrayList<com.google.android.gms.identity.intents.model.CountrySpecification> countrySpecifications = null;
        // Absent fields keep the defaults set above: 0 for ints, false for booleans, null for
        // objects. A field that repeats keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    environment = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    // The nested account is built by the platform's Account.CREATOR.
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    merchantName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    checkoutMode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    shippingRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    billingRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    phoneNumberRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    currencyCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    emailRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    // Read back as an array with the wallet creator, matching writeTypedArray on
                    // the write side.
                    shippingCountries = SafeParcelReader.createTypedArray(parcel, header, CountrySpecification.CREATOR);
                    break;
                case 12:
                    // Read back as an ArrayList with the identity.intents.model creator, matching
                    // writeTypedList on the write side. Swapping the creators of 11 and 12 would
                    // build the wrong type.
                    countrySpecifications = SafeParcelReader.createTypedList(parcel, header, com.google.android.gms.identity.intents.model.CountrySpecification.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with more fields than listed here still
                    // reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop must end exactly at the declared end; reading past it throws rather than
        // returning a partly read request.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ImmediateFullWalletRequest(versionCode, environment, account, merchantName, checkoutMode, shippingRequired, billingRequired, phoneNumberRequired, currencyCode, emailRequired, shippingCountries, countrySpecifications);
    }

    @Override
    public ImmediateFullWalletRequest[] newArray(int size) {
        return new ImmediateFullWalletRequest[size];
    }
}
