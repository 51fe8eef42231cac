package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for WalletObjectMessage; field ids 1 to 6 here must match the ids read back
 * in the parser below.
 */
public final class h
  implements Parcelable.Creator<WalletObjectMessage>
{
  /**
   * Writes the fields in id order inside one object header; the closing header call back-fills the
   * length from headerPos.
   */
  static void a(WalletObjectMessage message, Parcel parcel, int flags)
  {
    int headerPos = ParcelWriter.writeObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, message.a_2());
    ParcelWriter.writeString(parcel, 2, message.a_5, false);
    ParcelWriter.writeString(parcel, 3, message.b_2, false);
    ParcelWriter.writeParcelable(parcel, 4, message.a_2, flags, false);
    ParcelWriter.writeParcelable(parcel, 5, message.a_3, flags, false);
    ParcelWriter.writeParcelable(parcel, 6, message.b, flags, false);
    ParcelWriter.writeObjectHeader(parcel, headerPos);
  }

  public WalletObjectMessage a(Parcel parcel)
  {
    UriData data = null;
    int end = a.a(parcel);
    int versionCode = 0;
    UriData data1 = null;
    TimeInterval interval = null;
    String s = null;
    String s1 = null;
    // Reads tagged fields until the recorded end, so field order in the parcel does not matter and
    // absent fields keep their defaults.
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xffff & header) {
        case 1:
          versionCode = a.b(parcel, header);
          continue;
        case 2:
          s1 = a.a(parcel, header);
          continue;
        case 3:
          s = a.a(parcel, header);
          continue;
        case 4:
          interval = (TimeInterval) a.a(parcel, header, TimeInterval.CREATOR);
          continue;
        case 5:
          data1 = (UriData) a.a(parcel, header, UriData.CREATOR);
          continue;
        case 6:
          data = (UriData) a.a(parcel, header, UriData.CREATOR);
          continue;
        // Unknown field ids are skipped rather than rejected, so parcels with extra fields still
        // parse.
        default:
          a.a(parcel, header);
          continue;
      }
    }
    // Reading past the declared end means a field length was wrong; fail instead of returning a
    // partly read object.
    if (parcel.dataPosition() != end) {
      throw new a.a("Overread allowed size end=" + end, parcel);
    }
    return new WalletObjectMessage(versionCode, s1, s, interval, data1, data);
  }

  public WalletObjectMessage[] a(int size)
  {
    return new WalletObjectMessage[size];
  }

  @Override
  public WalletObjectMessage createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }

  public WalletObjectMessage[] newArray(int size)
  {
    return a(size);
  }
}
