/*
 * Converts an OfferWalletObject to and from SafeParcel. The writer frames the version, offer id
 * and redemption code inside one object header. The reader loops over tagged fields until the
 * object's end and builds the object from whatever it found.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.OfferWalletObject;

/**
 * Reads and writes OfferWalletObject as a SafeParcel object; the field ids are 1 the version, 2
 * offer id, 3 redemption code.
 */
public final class OfferWalletObjectCreator implements Creator<OfferWalletObject> {

    /**
     * Both codes are written with writeNull false, so a null code is left out and read back as
     * null.
     */
    public static void writeToParcel(OfferWalletObject offerWalletObject, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, offerWalletObject.getVersionCode());
        ParcelWriter.writeString(parcel, 2, offerWalletObject.offerId, false);
        ParcelWriter.writeString(parcel, 3, offerWalletObject.redemptionCode, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public OfferWalletObject createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String offerId = null;
        String redemptionCode = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // A string field starts with the header 0xFFFF0002 for id 2: the low bits still give
            // 2, and the real size is read from the int that follows the header.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    offerId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    redemptionCode = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Overrunning end means a field's size spilled past the object, so parsing stops with
        // ParseException.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new OfferWalletObject(versionCode, offerId, redemptionCode);
    }

    @Override
    public OfferWalletObject[] newArray(int size) {
        return new OfferWalletObject[size];
    }
}
