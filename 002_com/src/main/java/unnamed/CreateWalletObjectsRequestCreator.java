/*
 * Converts CreateWalletObjectsRequest to and from the SafeParcel layout. The nested loyalty wallet
 * object is written as a parcelable under field 2 and read back through its own CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.CreateWalletObjectsRequest;
import com.google.android.gms.wallet.LoyaltyWalletObject;

/**
 * Reads and writes CreateWalletObjectsRequest as a SafeParcel object; the field ids are 1 the
 * version, 2 loyalty wallet object.
 */
public final class CreateWalletObjectsRequestCreator implements Creator<CreateWalletObjectsRequest> {

    public static void writeToParcel(CreateWalletObjectsRequest createWalletObjectsRequest, Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, createWalletObjectsRequest.getVersionCode());
        ParcelWriter.writeParcelable(parcel, 2, createWalletObjectsRequest.loyaltyWalletObject, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public CreateWalletObjectsRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        LoyaltyWalletObject loyaltyWalletObject = null;
        // Fields are read in whatever order they appear, and each id overwrites its variable, so a
        // repeated field keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The nested object's CREATOR reads its bytes, so this creator needs no
                    // knowledge of that object's fields.
                    loyaltyWalletObject = SafeParcelReader.createParcelable(parcel, header, LoyaltyWalletObject.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending past end means a field overran the object, so the parse fails.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Fields that were absent arrive as version 0 and a null loyalty object.
        return new CreateWalletObjectsRequest(versionCode, loyaltyWalletObject);
    }

    @Override
    public CreateWalletObjectsRequest[] newArray(int size) {
        return new CreateWalletObjectsRequest[size];
    }
}
