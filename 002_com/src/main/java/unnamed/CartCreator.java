/*
 * Serialises a wallet Cart into a SafeParcel-style Parcel and reads it back. Writing fills four
 * numbered fields inside an object header; reading loops over field headers until the object's end
 * and keeps the fields it knows.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.LineItem;

import java.util.ArrayList;

/**
 * Reads and writes Cart as a SafeParcel object; the field ids are 1 the version, 2 total price, 3
 * currency code, 4 line items.
 */
public final class CartCreator implements Creator<Cart> {

    public static void writeToParcel(Cart cart, Parcel parcel) {
        // The returned start position is what finishObjectHeader needs to close the header once
        // the fields are written.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, cart.getVersionCode());
        ParcelWriter.writeString(parcel, 2, cart.totalPrice, false);
        ParcelWriter.writeString(parcel, 3, cart.currencyCode, false);
        ParcelWriter.writeTypedList(parcel, 4, cart.lineItems, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public Cart createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object ends, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String totalPrice = null;
        String currencyCode = null;
        ArrayList<LineItem> lineItems = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    totalPrice = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    currencyCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    lineItems = SafeParcelReader.createTypedList(parcel, header, LineItem.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still reads; fields
                    // that never appear keep 0 or null.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            // Reading past the end means a field claimed more data than the object holds.
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new Cart(versionCode, totalPrice, currencyCode, lineItems);
    }

    @Override
    public Cart[] newArray(int size) {
        return new Cart[size];
    }
}
