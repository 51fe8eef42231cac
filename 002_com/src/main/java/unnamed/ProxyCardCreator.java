/*
 * Turns a ProxyCard into SafeParcel fields and back. writeToParcel writes the version, pan, cvn
 * and expiry fields inside one object header. createFromParcel reads fields up to the header's
 * end, in any order, and builds a new ProxyCard from them. Both methods must agree on the field
 * ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.ProxyCard;

/**
 * Reads and writes ProxyCard as a SafeParcel object; the field ids are 1 the version, 2 pan, 3
 * cvn, 4 expiration month, 5 expiration year.
 */
public final class ProxyCardCreator implements Creator<ProxyCard> {

    public static void writeToParcel(ProxyCard proxyCard, Parcel parcel) {
        // beginObjectHeader returns the start position that finishObjectHeader needs, so every
        // field must be written between the two calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, proxyCard.getVersionCode());
        ParcelWriter.writeString(parcel, 2, proxyCard.pan, false);
        ParcelWriter.writeString(parcel, 3, proxyCard.cvn, false);
        ParcelWriter.writeInt(parcel, 4, proxyCard.expirationMonth);
        ParcelWriter.writeInt(parcel, 5, proxyCard.expirationYear);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public ProxyCard createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String pan = null;
        String cvn = null;
        int expirationMonth = 0;
        int expirationYear = 0;
        // A missing field keeps its default of 0 or null, and a repeated id keeps the last value
        // read.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id; the whole header is passed on so the
            // reader can find the field's length.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    pan = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    cvn = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    expirationMonth = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    expirationYear = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A field whose length runs past end leaves the position beyond it; that parcel is
        // rejected instead of yielding a card built from bytes outside the object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ProxyCard(versionCode, pan, cvn, expirationMonth, expirationYear);
    }

    @Override
    public ProxyCard[] newArray(int size) {
        return new ProxyCard[size];
    }
}
