/*
 * Converts LineItem to and from the SafeParcel layout of a Parcel. writeToParcel writes seven
 * tagged fields inside an object header. createFromParcel loops over the tagged fields until the
 * object's end and hands them to the seven-argument constructor. Quantity and both prices are
 * carried as strings, not numbers, so the reader uses createString for ids 3 to 5 and readInt only
 * for the version and the role.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.LineItem;

/**
 * Reads and writes LineItem as a SafeParcel object; the field ids are 1 the version, 2
 * description, 3 quantity, 4 unit price, 5 total price, 6 role, 7 currency code.
 */
public final class LineItemCreator implements Creator<LineItem> {

    public static void writeToParcel(LineItem lineItem, Parcel parcel) {
        // The start position is required by finishObjectHeader to close the object after the last
        // field.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, lineItem.getVersionCode());
        ParcelWriter.writeString(parcel, 2, lineItem.description, false);
        // Ids 3, 4 and 5 are strings on both sides; changing one to a number on only one side
        // would break reading.
        ParcelWriter.writeString(parcel, 3, lineItem.quantity, false);
        ParcelWriter.writeString(parcel, 4, lineItem.unitPrice, false);
        ParcelWriter.writeString(parcel, 5, lineItem.totalPrice, false);
        ParcelWriter.writeInt(parcel, 6, lineItem.role);
        ParcelWriter.writeString(parcel, 7, lineItem.currencyCode, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public LineItem createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String description = null;
        String quantity = null;
        String unitPrice = null;
        String totalPrice = null;
        int role = 0;
        String currencyCode = null;
        // Fields may come in any order. A field that is not present keeps its default of 0 or
        // null, and a repeated id keeps the last value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    quantity = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    unitPrice = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    totalPrice = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    // The role is the only int field besides the version.
                    role = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    currencyCode = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so parcels with extra fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading ran past the object's declared end, so a malformed parcel never yields
        // a LineItem.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new LineItem(versionCode, description, quantity, unitPrice, totalPrice, role, currencyCode);
    }

    @Override
    public LineItem[] newArray(int size) {
        return new LineItem[size];
    }
}
