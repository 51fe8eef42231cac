/*
 * Holds a country code, a language code and a list of document URL strings, all final, for sending
 * through a Parcel via LegalDocsForCountryCreator.
 */
package com.google.android.gms.wallet.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LegalDocsForCountry
  implements SafeParcelable
{
  public static final Parcelable.Creator<LegalDocsForCountry> CREATOR = new LegalDocsForCountryCreator();
  final String countryCode;
  final String[] documentUrls;
  final String languageCode;
  final int version;

  /**
   * With no no-argument constructor, instances come only from here or from the creator's reader; a
   * null URL array becomes an empty one.
   */
  LegalDocsForCountry(int version, String countryCode, String languageCode, String[] documentUrls)
  {
    this.version = version;
    this.countryCode = countryCode;
    this.languageCode = languageCode;
    if (documentUrls == null)
      documentUrls = new String[0];
    this.documentUrls = documentUrls;
  }

  public final int describeContents() {
    return 0;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    LegalDocsForCountryCreator.write(this, parcel);
  }
}
