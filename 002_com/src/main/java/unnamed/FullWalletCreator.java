/*
 * Converts FullWallet to and from the SafeParcel layout. writeToParcel emits the eleven fields in
 * id order between an object header and its finish. createFromParcel reads tagged fields in any
 * order until the object's end, dispatching on each header's low 16 bits, and passes whatever it
 * found to the FullWallet constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.Address;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.InstrumentInfo;
import com.google.android.gms.wallet.ProxyCard;

/**
 * Reads and writes FullWallet as a SafeParcel object; the field ids are 1 the version, 2 google
 * transaction id, 3 merchant transaction id, 4 proxy card, 5 email, 6 legacy billing address, 7
 * legacy shipping address, 8 payment descriptions, 9 billing address, 10 shipping address, 11
 * instrument infos.
 */
public final class FullWalletCreator implements Creator<FullWallet> {

    public static void writeToParcel(FullWallet fullWallet, Parcel parcel, int flags) {
        // start is kept for finishObjectHeader, so every field write for this object must fall
        // between those two calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, fullWallet.getVersionCode());
        ParcelWriter.writeString(parcel, 2, fullWallet.googleTransactionId, false);
        ParcelWriter.writeString(parcel, 3, fullWallet.merchantTransactionId, false);
        // Nested parcelables receive the caller's flags unchanged.
        ParcelWriter.writeParcelable(parcel, 4, fullWallet.proxyCard, flags, false);
        ParcelWriter.writeString(parcel, 5, fullWallet.email, false);
        ParcelWriter.writeParcelable(parcel, 6, fullWallet.legacyBillingAddress, flags, false);
        ParcelWriter.writeParcelable(parcel, 7, fullWallet.legacyShippingAddress, flags, false);
        // Field 8 is a plain string array, read back with createStringArray.
        ParcelWriter.writeStringArray(parcel, 8, fullWallet.paymentDescriptions, false);
        ParcelWriter.writeParcelable(parcel, 9, fullWallet.billingAddress, flags, false);
        ParcelWriter.writeParcelable(parcel, 10, fullWallet.shippingAddress, flags, false);
        // Field 11 is a typed parcelable array, read back element by element through
        // InstrumentInfo.CREATOR.
        ParcelWriter.writeTypedArray(parcel, 11, fullWallet.instrumentInfos, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public FullWallet createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String googleTransactionId = null;
        String merchantTransactionId = null;
        ProxyCard proxyCard = null;
        String email = null;
        Address legacyBillingAddress = null;
        Address legacyShippingAddress = null;
        String[] paymentDescriptions = null;
        UserAddress billingAddress = null;
        UserAddress shippingAddress = null;
        InstrumentInfo[] instrumentInfos = null;
        // Fields may arrive in any order, and each id overwrites its variable, so a repeated id
        // keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id; SafeParcelReader interprets the
            // rest when it reads the value.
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
                    // The nested object's own CREATOR reads its bytes, so this creator needs no
                    // knowledge of its fields.
                    proxyCard = SafeParcelReader.createParcelable(parcel, header, ProxyCard.CREATOR);
                    break;
                case 5:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    // The legacy addresses use Address, while fields 9 and 10 use UserAddress, so
                    // the two pairs are read with different creators.
                    legacyBillingAddress = SafeParcelReader.createParcelable(parcel, header, Address.CREATOR);
                    break;
                case 7:
                    legacyShippingAddress = SafeParcelReader.createParcelable(parcel, header, Address.CREATOR);
                    break;
                case 8:
                    paymentDescriptions = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 9:
                    billingAddress = SafeParcelReader.createParcelable(parcel, header, UserAddress.CREATOR);
                    break;
                case 10:
                    shippingAddress = SafeParcelReader.createParcelable(parcel, header, UserAddress.CREATOR);
                    break;
                case 11:
                    instrumentInfos = SafeParcelReader.createTypedArray(parcel, header, InstrumentInfo.CREATOR);
                    break;
                default:
                    // Ids outside 1 to 11 are skipped using their header, which keeps the read
                    // aligned with the next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops at or past end. Past end means the last field ran beyond the object's
        // bounds, which fails the parse.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Absent fields reach the constructor as version 0 and null for every string, object and
        // array.
        return new FullWallet(versionCode, googleTransactionId, merchantTransactionId, proxyCard, email, legacyBillingAddress, legacyShippingAddress, paymentDescriptions, billingAddress, shippingAddress, instrumentInfos);
    }

    @Override
    public FullWallet[] newArray(int size) {
        return new FullWallet[size];
    }
}
