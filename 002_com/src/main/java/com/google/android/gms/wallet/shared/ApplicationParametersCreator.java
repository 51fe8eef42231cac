/*
 * Serializes ApplicationParameters into a Parcel as a header-framed block of numbered fields and
 * reads it back. write emits ids 1 to 6 in order between beginObjectHeader and finishObjectHeader.
 * readFromParcel walks the fields up to the block end by the same ids and builds the object
 * through the full constructor.
 */
package com.google.android.gms.wallet.shared;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class ApplicationParametersCreator
  implements Parcelable.Creator<ApplicationParameters>
{
  static void write(ApplicationParameters parameters, Parcel parcel, int flags)
  {
    // The returned start position is needed by finishObjectHeader to fill in the block size afterwards.
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, parameters.version);
    ParcelWriter.writeInt(parcel, 2, parameters.environment);
    ParcelWriter.writeParcelable(parcel, 3, parameters.account, flags, false);
    ParcelWriter.writeBundle(parcel, 4, parameters.extras, false);
    ParcelWriter.writeBoolean(parcel, 5, parameters.enabled);
    ParcelWriter.writeInt(parcel, 6, parameters.theme);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  /**
   * Each local starts at the value used when its field is absent: version 0, environment 1,
   * enabled false, theme 0, and a null account and extras. So a block holding only field 2 with
   * value 3 yields version 0, not the 2 set by the no-argument constructor.
   */
  public ApplicationParameters readFromParcel(Parcel parcel)
  {
    Bundle extras = null;
    int theme = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int environment = 1;
    boolean enabled = false;
    Account account = null;
    int version = 0;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      // the field id is kept in the low 16 bits of the header
      switch (0xffff & readInt) {
        case 1:
          version = SafeParcelReader.readInt(parcel, readInt);
          continue;
        case 2:
          environment = SafeParcelReader.readInt(parcel, readInt);
          continue;
        case 3:
          // The nested Account is rebuilt with the platform's own Account.CREATOR.
          account = (Account) SafeParcelReader.createParcelable(parcel, readInt, Account.CREATOR);
          continue;
        case 4:
          extras = SafeParcelReader.createBundle(parcel, readInt);
          continue;
        case 5:
          enabled = SafeParcelReader.readBoolean(parcel, readInt);
          continue;
        case 6:
          theme = SafeParcelReader.readInt(parcel, readInt);
          continue;
        // Ids outside 1 to 6 are skipped rather than rejected, so a block carrying extra fields
        // still reads.
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          continue;
      }
    }
    // The position must land exactly on end; a field that read past the block throws
    // ParseException instead of returning a half-built object.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException(new StringBuilder("Overread allowed size end=").append(end).toString(), parcel);
    }
    return new ApplicationParameters(version, environment, account, extras, enabled, theme);
  }

  public ApplicationParameters[] createArray(int size)
  {
    return new ApplicationParameters[size];
  }

  @Override
  public ApplicationParameters createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  public ApplicationParameters[] newArray(int size)
  {
    return createArray(size);
  }
}
