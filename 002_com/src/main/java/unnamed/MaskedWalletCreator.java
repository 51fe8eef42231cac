/*
 * Converts MaskedWallet to and from the SafeParcel layout of a Parcel. writeToParcel writes twelve
 * tagged fields inside an object header. createFromParcel reads them back in any order until the
 * object's end and passes them to the twelve-argument constructor. The addresses come in two
 * types: ids 6 and 7 hold wallet Address, and ids 10 and 11 hold identity UserAddress, so each id
 * must keep its own creator. Ids 8, 9 and 12 are typed arrays of nested wallet objects.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.Address;
import com.google.android.gms.wallet.InstrumentInfo;
import com.google.android.gms.wallet.LoyaltyWalletObject;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.OfferWalletObject;

/**
 * Reads and writes MaskedWallet as a SafeParcel object; the field ids are 1 the version, 2 google
 * transaction id, 3 merchant transaction id, 4 payment descriptions, 5 email, 6 legacy billing
 * address, 7 legacy shipping address, 8 loyalty wallet objects, 9 offer wallet objects, 10 billing
 * address, 11 shipping address, 12 instrument infos.
 */
public final class MaskedWalletCreator implements Creator<MaskedWallet> {

    public static void writeToParcel(MaskedWallet maskedWallet, Parcel parcel, int flags) {
        // The start position is needed by finishObjectHeader to close the object after field 12.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, maskedWallet.getVersionCode());
        ParcelWriter.writeString(parcel, 2, maskedWallet.googleTransactionId, false);
        ParcelWriter.writeString(parcel, 3, maskedWallet.merchantTransactionId, false);
        // Payment descriptions are a plain string array; the reader rebuilds them with
        // createStringArray.
        ParcelWriter.writeStringArray(parcel, 4, maskedWallet.paymentDescriptions, false);
        ParcelWriter.writeString(parcel, 5, maskedWallet.email, false);
        // Nested objects and typed arrays pass the caller's flags on to their own writing.
        ParcelWriter.writeParcelable(parcel, 6, maskedWallet.legacyBillingAddress, flags, false);
        ParcelWriter.writeParcelable(parcel, 7, maskedWallet.legacyShippingAddress, flags, false);
        ParcelWriter.writeTypedArray(parcel, 8, maskedWallet.loyaltyWalletObjects, flags, false);
        ParcelWriter.writeTypedArray(parcel, 9, maskedWallet.offerWalletObjects, flags, false);
        ParcelWriter.writeParcelable(parcel, 10, maskedWallet.billingAddress, flags, false);
        ParcelWriter.writeParcelable(parcel, 11, maskedWallet.shippingAddress, flags, false);
        ParcelWriter.writeTypedArray(parcel, 12, maskedWallet.instrumentInfos, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public MaskedWallet createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String googleTransactionId = null;
        String merchantTransactionId = null;
        String[] paymentDescriptions = null;
        String email = null;
        Address legacyBillingAddress = null;
        Address legacyShippingAddress = null;
        LoyaltyWalletObject[] loyaltyWalletObjects = null;
        OfferWalletObject[] offerWalletObjects = null;
        UserAddress billingAddress = null;
        UserAddress shippingAddress = null;
        InstrumentInfo[] instrumentInfos = null;
        // Fields may come in any order. A repeated id keeps its last value, and absent fields keep
        // 0 or null.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    googleTransactionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    merchantTransactionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    paymentDescriptions = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 5:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    // The legacy billing and shipping addresses at ids 6 and 7 are rebuilt as
                    // wallet Address.
                    legacyBillingAddress = SafeParcelReader.createParcelable(parcel, header, Address.CREATOR);
                    break;
                case 7:
                    legacyShippingAddress = SafeParcelReader.createParcelable(parcel, header, Address.CREATOR);
                    break;
                case 8:
                    // Ids 8 and 9 come back as arrays with their own element creators, which match
                    // writeTypedArray on the write side.
                    loyaltyWalletObjects = SafeParcelReader.createTypedArray(parcel, header, LoyaltyWalletObject.CREATOR);
                    break;
                case 9:
                    offerWalletObjects = SafeParcelReader.createTypedArray(parcel, header, OfferWalletObject.CREATOR);
                    break;
                case 10:
                    // Ids 10 and 11 use UserAddress.CREATOR, unlike the legacy addresses at ids 6
                    // and 7.
                    billingAddress = SafeParcelReader.createParcelable(parcel, header, UserAddress.CREATOR);
                    break;
                case 11:
                    shippingAddress = SafeParcelReader.createParcelable(parcel, header, UserAddress.CREATOR);
                    break;
                case 12:
                    // Instrument infos come back as an array built by InstrumentInfo.CREATOR.
                    instrumentInfos = SafeParcelReader.createTypedArray(parcel, header, InstrumentInfo.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reading past the declared end throws, so a malformed parcel never produces a
        // MaskedWallet.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The argument order follows the field ids 1 to 12.
        return new MaskedWallet(versionCode, googleTransactionId, merchantTransactionId, paymentDescriptions, email, legacyBillingAddress, legacyShippingAddress, loyaltyWalletObjects, offerWalletObjects, billingAddress, shippingAddress, instrumentInfos);
    }

    @Override
    public MaskedWallet[] newArray(int size) {
        return new MaskedWallet[size];
    }
}
