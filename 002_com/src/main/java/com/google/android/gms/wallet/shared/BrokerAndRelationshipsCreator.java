/*
 * Writes BrokerAndRelationships as a framed block of three numbered fields (version, account type,
 * relationships). It parses the block back by the same ids and rebuilds the object through its
 * three-argument constructor.
 */
package com.google.android.gms.wallet.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class BrokerAndRelationshipsCreator
  implements Parcelable.Creator<BrokerAndRelationships>
{
  static void write(BrokerAndRelationships relationships, Parcel parcel)
  {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    // The version is read through getVersion because the field is private.
    ParcelWriter.writeInt(parcel, 1, relationships.getVersion());
    ParcelWriter.writeString(parcel, 2, relationships.accountType, false);
    ParcelWriter.writeStringArray(parcel, 3, relationships.relationships, false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  public BrokerAndRelationships readFromParcel(Parcel parcel)
  {
    // Missing fields leave version 0 and null values; the constructor then turns a null
    // relationships array into an empty one.
    String[] relationships = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0;
    String accountType = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      // the field id is kept in the low 16 bits of the header
      switch (0xffff & readInt) {
        case 1:
          version = SafeParcelReader.readInt(parcel, readInt);
          continue;
        case 2:
          accountType = SafeParcelReader.createString(parcel, readInt);
          continue;
        case 3:
          relationships = SafeParcelReader.createStringArray(parcel, readInt);
          continue;
        // Unknown ids are skipped, so the loop moves on to the next field header.
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          continue;
      }
    }
    // Stopping anywhere other than end means a field ran past the block, and ParseException is
    // thrown.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException(new StringBuilder("Overread allowed size end=").append(end).toString(), parcel);
    }
    return new BrokerAndRelationships(version, accountType, relationships);
  }

  public BrokerAndRelationships[] createArray(int size)
  {
    return new BrokerAndRelationships[size];
  }

  @Override
  public BrokerAndRelationships createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  public BrokerAndRelationships[] newArray(int size)
  {
    return createArray(size);
  }
}
