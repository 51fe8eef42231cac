/*
 * Serializes BuyFlowConfig as a framed block of six numbered fields and reads it back, nesting an
 * ApplicationParameters block as field 3. write passes its flags down to the nested writer.
 * readFromParcel rebuilds the nested object with ApplicationParameters.CREATOR, so both creators'
 * formats are read in one pass.
 */
package com.google.android.gms.wallet.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class BuyFlowConfigCreator
  implements Parcelable.Creator<BuyFlowConfig>
{
  static void write(BuyFlowConfig config, Parcel parcel, int flags)
  {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, config.version);
    ParcelWriter.writeString(parcel, 2, config.accountName, false);
    // The flags argument is forwarded, so the nested ApplicationParameters is written with the
    // same flags the outer call received.
    ParcelWriter.writeParcelable(parcel, 3, config.parameters, flags, false);
    ParcelWriter.writeString(parcel, 4, config.description, false);
    ParcelWriter.writeString(parcel, 5, config.currency, false);
    ParcelWriter.writeString(parcel, 6, config.returnUrl, false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  public BuyFlowConfig readFromParcel(Parcel parcel)
  {
    // Absent fields leave version 0 and null references; a block without field 3 yields a config
    // whose parameters is null.
    String returnUrl = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0;
    String currency = null;
    String description = null;
    ApplicationParameters parameters = null;
    String accountName = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      // the field id is kept in the low 16 bits of the header
      switch (0xffff & readInt) {
        case 1:
          version = SafeParcelReader.readInt(parcel, readInt);
          continue;
        case 2:
          accountName = SafeParcelReader.createString(parcel, readInt);
          continue;
        case 3:
          parameters = (ApplicationParameters) SafeParcelReader.createParcelable(parcel, readInt, ApplicationParameters.CREATOR);
          continue;
        case 4:
          description = SafeParcelReader.createString(parcel, readInt);
          continue;
        case 5:
          currency = SafeParcelReader.createString(parcel, readInt);
          continue;
        case 6:
          returnUrl = SafeParcelReader.createString(parcel, readInt);
          continue;
        // Unknown ids are skipped, letting the loop continue to the next field header.
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          continue;
      }
    }
    // The final position must equal end exactly; otherwise ParseException reports the allowed end.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException(new StringBuilder("Overread allowed size end=").append(end).toString(), parcel);
    }
    return new BuyFlowConfig(version, accountName, parameters, description, currency, returnUrl);
  }

  public BuyFlowConfig[] createArray(int size)
  {
    return new BuyFlowConfig[size];
  }

  @Override
  public BuyFlowConfig createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  public BuyFlowConfig[] newArray(int size)
  {
    return createArray(size);
  }
}
