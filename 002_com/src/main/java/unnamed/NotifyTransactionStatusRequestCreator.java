/*
 * Converts a NotifyTransactionStatusRequest to and from the SafeParcel layout. writeToParcel
 * frames four tagged fields inside one object header. createFromParcel reads tagged fields until
 * the object's end and keeps its defaults for any id that is missing.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;

/**
 * Reads and writes NotifyTransactionStatusRequest as a SafeParcel object; the field ids are 1 the
 * version, 2 google transaction id, 3 status, 4 description.
 */
public final class NotifyTransactionStatusRequestCreator implements Creator<NotifyTransactionStatusRequest> {

    /**
     * The version and status are always written; a null transaction id or description is left out,
     * and the reader turns that back into null.
     */
    public static void writeToParcel(NotifyTransactionStatusRequest notifyTransactionStatusRequest, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, notifyTransactionStatusRequest.versionCode);
        ParcelWriter.writeString(parcel, 2, notifyTransactionStatusRequest.googleTransactionId, false);
        ParcelWriter.writeInt(parcel, 3, notifyTransactionStatusRequest.status);
        ParcelWriter.writeString(parcel, 4, notifyTransactionStatusRequest.description, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public NotifyTransactionStatusRequest createFromParcel(Parcel parcel) {
        // end is the absolute position after the object's data, computed from the size in its
        // header.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String googleTransactionId = null;
        int status = 0;
        String description = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Dispatches on the low 16 bits: a header of 0x00040003 is id 3, the status, with 4
            // bytes of data.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    googleTransactionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    status = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping unknown ids by their size lets a parcel with extra fields still
                    // parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position beyond end means some field's size ran past the object; failing here keeps
        // bytes outside the object from being read as fields.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new NotifyTransactionStatusRequest(versionCode, googleTransactionId, status, description);
    }

    @Override
    public NotifyTransactionStatusRequest[] newArray(int size) {
        return new NotifyTransactionStatusRequest[size];
    }
}
