/*
 * Converts a MaskedWalletRequest to and from a Parcel in the SafeParcel layout. writeToParcel
 * opens one object header, writes one tagged field per member, then back-fills the object's size.
 * createFromParcel walks the tagged fields up to that size and rebuilds the request through its
 * constructor. The two methods must agree on each field's id and kind, but not on order, because
 * the reader dispatches on the id in each header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.CountrySpecification;
import com.google.android.gms.wallet.MaskedWalletRequest;

import java.util.ArrayList;

/**
 * Reads and writes MaskedWalletRequest as a SafeParcel object; the field ids are 1 the version, 2
 * merchant name, 3 phone number required, 4 shipping address required, 5 billing address required,
 * 6 currency code, 7 estimated total price, 8 merchant transaction id, 9 cart, 10 email required,
 * 11 use minimal billing address, 12 shipping countries, 13 allow prepaid cards, 14 allow credit
 * cards, 15 country specifications.
 */
public final class MaskedWalletRequestCreator implements Creator<MaskedWalletRequest> {

    /**
     * Strings, the cart and the two country collections are written with writeNull false, so a
     * null member is left out of the parcel entirely; the reader then keeps its null default for
     * that id and gives the same value back.
     */
    public static void writeToParcel(MaskedWalletRequest maskedWalletRequest, Parcel parcel, int flags) {
        // start is the position just after the object's size slot, and it must reach
        // finishObjectHeader only after the last field, so that the stored size covers fields 1 to
        // 15.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, maskedWalletRequest.getVersionCode());
        ParcelWriter.writeString(parcel, 2, maskedWalletRequest.merchantName, false);
        ParcelWriter.writeBoolean(parcel, 3, maskedWalletRequest.phoneNumberRequired);
        ParcelWriter.writeBoolean(parcel, 4, maskedWalletRequest.shippingAddressRequired);
        ParcelWriter.writeBoolean(parcel, 5, maskedWalletRequest.billingAddressRequired);
        ParcelWriter.writeString(parcel, 6, maskedWalletRequest.currencyCode, false);
        ParcelWriter.writeString(parcel, 7, maskedWalletRequest.estimatedTotalPrice, false);
        ParcelWriter.writeString(parcel, 8, maskedWalletRequest.merchantTransactionId, false);
        // flags is passed on to the cart's own writeToParcel, and the cart's bytes sit inside
        // their own begun and finished frame, so the reader can bound or skip them.
        ParcelWriter.writeParcelable(parcel, 9, maskedWalletRequest.cart, flags, false);
        ParcelWriter.writeBoolean(parcel, 10, maskedWalletRequest.emailRequired);
        ParcelWriter.writeBoolean(parcel, 11, maskedWalletRequest.useMinimalBillingAddress);
        // Field 12 is a typed array written with flags, while field 15 is a typed list written
        // without them; the reader must use createTypedArray and createTypedList to match.
        ParcelWriter.writeTypedArray(parcel, 12, maskedWalletRequest.shippingCountries, flags, false);
        ParcelWriter.writeBoolean(parcel, 13, maskedWalletRequest.allowPrepaidCards);
        ParcelWriter.writeBoolean(parcel, 14, maskedWalletRequest.allowCreditCards);
        ParcelWriter.writeTypedList(parcel, 15, maskedWalletRequest.countrySpecifications, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public MaskedWalletRequest createFromParcel(Parcel parcel) {
        // end is the absolute position where the object's data stops, taken from the size in its
        // header; every field must be consumed before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stand for any id that does not appear, for example a merchant name that
        // was null and so never written.
        int versionCode = 0;
        String merchantName = null;
        boolean phoneNumberRequired = false;
        boolean shippingAddressRequired = false;
        boolean billingAddressRequired = false;
        String currencyCode = null;
        String estimatedTotalPrice = null;
        String merchantTransactionId = null;
        Cart cart = null;
        boolean emailRequired = false;
        boolean useMinimalBillingAddress = false;
        CountrySpecification[] shippingCountries = null;
        boolean allowPrepaidCards = false;
        boolean allowCreditCards = false;
        ArrayList<com.google.android.gms.identity.intents.model.CountrySpecification> countrySpecifications = null;
        // Each step reads one field header, whose low 16 bits are the id: a header of 0x00040003
        // gives id 3, phone number required, with a 4-byte payload.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    merchantName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    phoneNumberRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    shippingAddressRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    billingAddressRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    currencyCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    estimatedTotalPrice = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    merchantTransactionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    cart = SafeParcelReader.createParcelable(parcel, header, Cart.CREATOR);
                    break;
                case 10:
                    emailRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    useMinimalBillingAddress = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 12:
                    shippingCountries = SafeParcelReader.createTypedArray(parcel, header, CountrySpecification.CREATOR);
                    break;
                case 13:
                    allowPrepaidCards = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 14:
                    allowCreditCards = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 15:
                    // Field 15 uses the identity model's CountrySpecification, which is a
                    // different class from the wallet CountrySpecification of field 12, so each id
                    // must keep its own creator.
                    countrySpecifications = SafeParcelReader.createTypedList(parcel, header, com.google.android.gms.identity.intents.model.CountrySpecification.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by the size in their header, so a parcel that
                    // carries extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means some field claimed more bytes than the object holds, so
        // parsing fails instead of taking bytes from outside the object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The arguments follow field ids 1 to 15 in order.
        return new MaskedWalletRequest(versionCode, merchantName, phoneNumberRequired, shippingAddressRequired, billingAddressRequired, currencyCode, estimatedTotalPrice, merchantTransactionId, cart, emailRequired, useMinimalBillingAddress, shippingCountries, allowPrepaidCards, allowCreditCards, countrySpecifications);
    }

    @Override
    public MaskedWalletRequest[] newArray(int size) {
        return new MaskedWalletRequest[size];
    }
}
