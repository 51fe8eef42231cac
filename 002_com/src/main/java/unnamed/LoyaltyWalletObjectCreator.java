/*
 * Converts LoyaltyWalletObject to and from the SafeParcel layout of a Parcel. writeToParcel writes
 * twenty-three tagged fields in id order inside an object header. createFromParcel reads tagged
 * fields in any order until the object's end, keeps defaults for absent ones, and passes all of
 * them to the constructor in id order. Lists go through writeTypedList and createTypedList with
 * the element type's creator, and single nested objects go through writeParcelable and
 * createParcelable. Both sides must use the same id, type and creator for each field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable.Creator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wallet.LoyaltyWalletObject;
import com.google.android.gms.wallet.wobs.LabelValueRow;
import com.google.android.gms.wallet.wobs.LoyaltyPoints;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

import java.util.ArrayList;

/**
 * Reads and writes LoyaltyWalletObject as a SafeParcel object; the field ids are 1 the version, 2
 * account id, 3 account name, 4 issuer name, 5 program name, 6 barcode alternate text, 7 barcode
 * value, 8 barcode type, 9 class id, 10 object id, 11 wallet object type, 12 balance, 13 messages,
 * 14 valid time interval, 15 locations, 16 smart tap redemption value, 17 smart tap redemption
 * label, 18 info module data, 19 multiple devices allowed, 20 links module uris, 21 text modules
 * data, 22 image modules data, 23 loyalty points.
 */
public final class LoyaltyWalletObjectCreator implements Creator<LoyaltyWalletObject> {

    public static void writeToParcel(LoyaltyWalletObject loyaltyWalletObject, Parcel parcel, int flags) {
        // The start position is needed by finishObjectHeader to close the object after field 23;
        // every field written in between belongs to this object.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, loyaltyWalletObject.getVersionCode());
        ParcelWriter.writeString(parcel, 2, loyaltyWalletObject.accountId, false);
        ParcelWriter.writeString(parcel, 3, loyaltyWalletObject.accountName, false);
        ParcelWriter.writeString(parcel, 4, loyaltyWalletObject.issuerName, false);
        ParcelWriter.writeString(parcel, 5, loyaltyWalletObject.programName, false);
        ParcelWriter.writeString(parcel, 6, loyaltyWalletObject.barcodeAlternateText, false);
        ParcelWriter.writeString(parcel, 7, loyaltyWalletObject.barcodeValue, false);
        ParcelWriter.writeString(parcel, 8, loyaltyWalletObject.barcodeType, false);
        ParcelWriter.writeString(parcel, 9, loyaltyWalletObject.classId, false);
        ParcelWriter.writeString(parcel, 10, loyaltyWalletObject.objectId, false);
        ParcelWriter.writeString(parcel, 11, loyaltyWalletObject.walletObjectType, false);
        // The balance is the only plain int besides the version.
        ParcelWriter.writeInt(parcel, 12, loyaltyWalletObject.balance);
        // Lists take no flags argument here; the flags reach only the nested single objects at ids
        // 14 and 23.
        ParcelWriter.writeTypedList(parcel, 13, loyaltyWalletObject.messages, false);
        ParcelWriter.writeParcelable(parcel, 14, loyaltyWalletObject.validTimeInterval, flags, false);
        // The locations list holds LatLng elements, and the reader rebuilds them with LatLng.a.
        ParcelWriter.writeTypedList(parcel, 15, loyaltyWalletObject.locations, false);
        ParcelWriter.writeString(parcel, 16, loyaltyWalletObject.smartTapRedemptionValue, false);
        ParcelWriter.writeString(parcel, 17, loyaltyWalletObject.smartTapRedemptionLabel, false);
        ParcelWriter.writeTypedList(parcel, 18, loyaltyWalletObject.infoModuleData, false);
        // The only boolean field.
        ParcelWriter.writeBoolean(parcel, 19, loyaltyWalletObject.multipleDevicesAllowed);
        // Ids 20 and 22 both hold UriData lists but stay separate fields, so swapping their ids
        // would swap their contents on reading.
        ParcelWriter.writeTypedList(parcel, 20, loyaltyWalletObject.linksModuleUris, false);
        ParcelWriter.writeTypedList(parcel, 21, loyaltyWalletObject.textModulesData, false);
        ParcelWriter.writeTypedList(parcel, 22, loyaltyWalletObject.imageModulesData, false);
        ParcelWriter.writeParcelable(parcel, 23, loyaltyWalletObject.loyaltyPoints, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public LoyaltyWalletObject createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String accountId = null;
        String accountName = null;
        String issuerName = null;
        String programName = null;
        String barcodeAlternateText = null;
        String barcodeValue = null;
        String barcodeType = null;
        String classId = null;
        String objectId = null;
        String walletObjectType = null;
        int balance = 0;
        ArrayList<WalletObjectMessage> messages = null;
        TimeInterval validTimeInterval = null;
        ArrayList<LatLng> locations = null;
        String smartTapRedemptionValue = null;
        String smartTapRedemptionLabel = null;
        ArrayList<LabelValueRow> infoModuleData = null;
        boolean multipleDevicesAllowed = false;
        ArrayList<UriData> linksModuleUris = null;
        ArrayList<TextModuleData> textModulesData = null;
        ArrayList<UriData> imageModulesData = null;
        LoyaltyPoints loyaltyPoints = null;
        // Loops until the position reaches the declared end. A repeated id overwrites the earlier
        // value, and absent fields keep the defaults above: 0, false or null.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id.
            switch (header & 0xFFFF) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Ids 2 to 11 are all strings and are read one by one.
                    accountId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    accountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    issuerName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    programName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    barcodeAlternateText = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    barcodeValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    barcodeType = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    classId = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    objectId = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    walletObjectType = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    // The balance is read as an int, which matches writeInt on the write side.
                    balance = SafeParcelReader.readInt(parcel, header);
                    break;
                case 13:
                    // Each list is rebuilt with its element type's creator and comes back as an
                    // ArrayList, or stays null if the field is absent.
                    messages = SafeParcelReader.createTypedList(parcel, header, WalletObjectMessage.CREATOR);
                    break;
                case 14:
                    // A single nested object, written with the caller's flags.
                    validTimeInterval = SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
                    break;
                case 15:
                    // LatLng provides its creator as the field a rather than CREATOR.
                    locations = SafeParcelReader.createTypedList(parcel, header, LatLng.a);
                    break;
                case 16:
                    smartTapRedemptionValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 17:
                    smartTapRedemptionLabel = SafeParcelReader.createString(parcel, header);
                    break;
                case 18:
                    infoModuleData = SafeParcelReader.createTypedList(parcel, header, LabelValueRow.CREATOR);
                    break;
                case 19:
                    multipleDevicesAllowed = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 20:
                    // Links and images both use UriData.CREATOR, because both fields were written
                    // as UriData lists.
                    linksModuleUris = SafeParcelReader.createTypedList(parcel, header, UriData.CREATOR);
                    break;
                case 21:
                    textModulesData = SafeParcelReader.createTypedList(parcel, header, TextModuleData.CREATOR);
                    break;
                case 22:
                    imageModulesData = SafeParcelReader.createTypedList(parcel, header, UriData.CREATOR);
                    break;
                case 23:
                    // The last known field is another single nested object.
                    loyaltyPoints = SafeParcelReader.createParcelable(parcel, header, LoyaltyPoints.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with fields beyond 23 still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending anywhere but the declared end means the fields overran the object, so the read
        // throws instead of returning.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The argument order matches the field ids 1 to 23, so a new field must go in the same
        // place in this call and in the constructor.
        return new LoyaltyWalletObject(versionCode, accountId, accountName, issuerName, programName, barcodeAlternateText, barcodeValue, barcodeType, classId, objectId, walletObjectType, balance, messages, validTimeInterval, locations, smartTapRedemptionValue, smartTapRedemptionLabel, infoModuleData, multipleDevicesAllowed, linksModuleUris, textModulesData, imageModulesData, loyaltyPoints);
    }

    @Override
    public LoyaltyWalletObject[] newArray(int size) {
        return new LoyaltyWalletObject[size];
    }
}
