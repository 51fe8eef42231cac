/*
 * Converts a FullWalletRequest to and from the SafeParcel layout of a Parcel. writeToParcel writes
 * four tagged fields between beginObjectHeader and finishObjectHeader. createFromParcel reads
 * tagged fields back in any order until the object's end, then builds the request through its
 * constructor. Both sides must use the same field ids, because the reader matches fields only by
 * id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;

/**
 * Reads and writes FullWalletRequest as a SafeParcel object; the field ids are 1 the version, 2
 * google transaction id, 3 merchant transaction id, 4 cart.
 */
public final class FullWalletRequestCreator implements Creator<FullWalletRequest> {

    public static void writeToParcel(FullWalletRequest fullWalletRequest, Parcel parcel, int flags) {
        // The returned start position must be passed to finishObjectHeader after the last field,
        // so every field written in between belongs to this object.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, fullWalletRequest.getVersionCode());
        ParcelWriter.writeString(parcel, 2, fullWalletRequest.googleTransactionId, false);
        ParcelWriter.writeString(parcel, 3, fullWalletRequest.merchantTransactionId, false);
        ParcelWriter.writeParcelable(parcel, 4, fullWalletRequest.cart, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public FullWalletRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String googleTransactionId = null;
        String merchantTransactionId = null;
        Cart cart = null;
        // Fields may come in any order. A field that appears twice keeps its last value, and a
        // missing one keeps the default set above, 0 or null.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id that the cases below match.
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
                    cart = SafeParcelReader.createParcelable(parcel, header, Cart.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel that carries extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reading must stop exactly at the end from the object header; a field that ran past it
        // means the data does not fit the declared size.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new FullWalletRequest(versionCode, googleTransactionId, merchantTransactionId, cart);
    }

    @Override
    public FullWalletRequest[] newArray(int size) {
        return new FullWalletRequest[size];
    }
}
