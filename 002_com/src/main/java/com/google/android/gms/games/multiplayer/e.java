/*
 * Converts ParticipantResult to and from the tagged safe-parcel format. a writes one string and
 * three ints, each under its own field id. The reader loops over tagged fields up to the object's
 * end and matches them by id, not by position.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class e
  implements Parcelable.Creator<ParticipantResult>
{
  static void a(ParticipantResult result, Parcel parcel)
  {
    // The returned position must be passed to finishObjectHeader after every field is written.
    int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeString(parcel, 1, result.a_3(), false);
    ParcelWriter.writeInt(parcel, 1000, result.a_2());
    ParcelWriter.writeInt(parcel, 2, result.b());
    ParcelWriter.writeInt(parcel, 3, result.c());
    ParcelWriter.finishObjectHeader(parcel, headerPosition);
  }
  
  public ParticipantResult a(Parcel parcel)
  {
    int secondValue = 0;
    int versionCode = 0;
    String id = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int firstValue = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Only the low 16 bits name the field, so a header whose low half is 3 goes to case 3
      // whatever its upper half holds.
      switch (0xFFFF & header)
      {
      default: 
        // Unknown ids are skipped rather than rejected, so extra fields do not stop parsing.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        id = SafeParcelReader.createString(parcel, header);
        break;
      case 2: 
        firstValue = SafeParcelReader.readInt(parcel, header);
        break;
      case 3: 
        secondValue = SafeParcelReader.readInt(parcel, header);
        break;
      case 1000: 
        versionCode = SafeParcelReader.readInt(parcel, header);
      }
    }
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // Fields never seen keep their defaults; for example, a parcel holding only field 1 yields
    // zeros for the three ints.
    return new ParticipantResult(versionCode, id, firstValue, secondValue);
  }
  
  public ParticipantResult[] a(int size)
  {
    return new ParticipantResult[size];
  }
  
  @Override
  public ParticipantResult createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  public ParticipantResult[] newArray(int size)
  {
    return a(size);
  }
}
