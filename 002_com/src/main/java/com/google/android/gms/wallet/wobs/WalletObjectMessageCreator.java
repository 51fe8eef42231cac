/*
 * Converts WalletObjectMessage to and from a Parcel in the SafeParcel layout. writeToParcel writes
 * six tagged fields inside one object header. The parser reads tagged fields back in any order
 * into locals, then passes them to the six-argument constructor. createFromParcel and newArray are
 * the Parcelable.Creator entry points and only forward to the two methods named a.
 */
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for WalletObjectMessage; field ids 1 to 6 here must match the ids read back
 * in the parser below.
 */
public final class WalletObjectMessageCreator
  implements Parcelable.Creator<WalletObjectMessage>
{
  /**
   * Writes the fields in id order inside one object header; the closing header call back-fills the
   * length from headerPos.
   */
  static void writeToParcel(WalletObjectMessage message, Parcel parcel, int flags)
  {
    int headerPos = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, message.getVersionCode());
    ParcelWriter.writeString(parcel, 2, message.header, false);
    ParcelWriter.writeString(parcel, 3, message.body, false);
    ParcelWriter.writeParcelable(parcel, 4, message.interval, flags, false);
    ParcelWriter.writeParcelable(parcel, 5, message.imageUri, flags, false);
    ParcelWriter.writeParcelable(parcel, 6, message.linkUri, flags, false);
    ParcelWriter.finishObjectHeader(parcel, headerPos);
  }

  public WalletObjectMessage a(Parcel parcel)
  {
    // Locals map to field ids as the writer assigns them: s1 is 2 (header), s is 3 (body), data1
    // is 5 (imageUri) and data is 6 (linkUri); the constructor takes them in id order.
    UriData data = null;
    // end is the parcel position where this object's fields stop; both the loop and the final
    // check compare against it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int versionCode = 0;
    UriData data1 = null;
    TimeInterval interval = null;
    String s = null;
    String s1 = null;
    // Reads tagged fields until the recorded end, so field order in the parcel does not matter and
    // absent fields keep their defaults.
    while (parcel.dataPosition() < end) {
      // Each field starts with this int header, and every SafeParcelReader call below takes it to
      // know how much of the parcel the field spans.
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xffff & header) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, header);
          continue;
        case 2:
          s1 = SafeParcelReader.createString(parcel, header);
          continue;
        case 3:
          s = SafeParcelReader.createString(parcel, header);
          continue;
        case 4:
          // createParcelable builds the nested object with the given CREATOR, so field 4 must have
          // been written as a TimeInterval, as writeToParcel does.
          interval = (TimeInterval) SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
          continue;
        case 5:
          data1 = (UriData) SafeParcelReader.createParcelable(parcel, header, UriData.CREATOR);
          continue;
        case 6:
          data = (UriData) SafeParcelReader.createParcelable(parcel, header, UriData.CREATOR);
          continue;
        // Unknown field ids are skipped rather than rejected, so parcels with extra fields still
        // parse.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          continue;
      }
    }
    // Reading past the declared end means a field length was wrong; fail instead of returning a
    // partly read object.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // versionCode is passed through as read, and is 0 when the parcel has no field 1.
    return new WalletObjectMessage(versionCode, s1, s, interval, data1, data);
  }

  /**
   * Array factory behind newArray; every element starts as null.
   */
  public WalletObjectMessage[] a(int size)
  {
    return new WalletObjectMessage[size];
  }

  @Override
  public WalletObjectMessage createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }

  /**
   * Parcelable.Creator entry point for arrays, used when a typed array of these messages is
   * unparcelled.
   */
  public WalletObjectMessage[] newArray(int size)
  {
    return a(size);
  }
}
