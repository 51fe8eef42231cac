/*
 * Writes LegalDocsForCountry as a framed block with version, country code, language code and
 * document URLs under ids 1 to 4. It reads the block back by matching the low 16 bits of each
 * field header against those ids, then calls the four-argument constructor.
 */
package com.google.android.gms.wallet.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class LegalDocsForCountryCreator
  implements Parcelable.Creator<LegalDocsForCountry>
{
  static void write(LegalDocsForCountry country, Parcel parcel)
  {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, country.version);
    ParcelWriter.writeString(parcel, 2, country.countryCode, false);
    ParcelWriter.writeString(parcel, 3, country.languageCode, false);
    // The array goes last as field 4, but the reader does not depend on this order, since it
    // dispatches on each field's id.
    ParcelWriter.writeStringArray(parcel, 4, country.documentUrls, false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  public LegalDocsForCountry readFromParcel(Parcel parcel)
  {
    // Fields missing from the block leave version 0, null codes and a null array, which the
    // constructor turns into an empty array.
    String[] documentUrls = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String countryCode = null;
    int version = 0;
    String languageCode = null;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      // the field id is kept in the low 16 bits of the header
      switch (0xffff & readInt) {
        case 1:
          version = SafeParcelReader.readInt(parcel, readInt);
          continue;
        case 2:
          countryCode = SafeParcelReader.createString(parcel, readInt);
          continue;
        case 3:
          languageCode = SafeParcelReader.createString(parcel, readInt);
          continue;
        case 4:
          documentUrls = SafeParcelReader.createStringArray(parcel, readInt);
          continue;
        // Unknown ids are skipped rather than failing the read.
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          continue;
      }
    }
    // Stopping anywhere but end throws ParseException, so a field that ran past the block is not
    // accepted.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException(new StringBuilder("Overread allowed size end=").append(end).toString(), parcel);
    }
    return new LegalDocsForCountry(version, countryCode, languageCode, documentUrls);
  }

  public LegalDocsForCountry[] createArray(int size)
  {
    return new LegalDocsForCountry[size];
  }

  @Override
  public LegalDocsForCountry createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  public LegalDocsForCountry[] newArray(int size)
  {
    return createArray(size);
  }
}
