/*
 * Converts LatLng to and from a Parcel as three numbered fields: a version int, then latitude and
 * longitude as doubles with ids 2 and 3. The reader fills locals until the block end offset and
 * builds the LatLng from them.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for LatLng.
 */
public final class h implements Parcelable.Creator<LatLng>
{


  /**
   * No flags parameter is taken, since every field written here is a primitive.
   */
  static void a(final LatLng latLng, final Parcel dest)
  {

    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, latLng.a_2());
    ParcelWriter.writeDouble(dest, 2, latLng.a_2);
    ParcelWriter.writeDouble(dest, 3, latLng.b);
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public LatLng a(final Parcel parcel)
  {
    int versionCode = 0;
    // Absent coordinates default to 0.0; for example, a parcel with only field 2 set to 10.5 gives
    // latitude 10.5 and longitude 0.0.
    double latitude = 0.0D;
    double longitude = 0.0D;

    final int start = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < start) {
      final int key = parcel.readInt();

      switch (65535 & key) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, key);
          break;
        case 2:
          latitude = SafeParcelReader.readDouble(parcel, key);
          break;
        case 3:
          longitude = SafeParcelReader.readDouble(parcel, key);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, key);
      }
    }

    // Running past the end offset is rejected with a ParseException.
    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      return new LatLng(versionCode, latitude, longitude);
    }
  }

  public LatLng[] a(final int size)
  {
    return new LatLng[size];
  }

  @Override
  public LatLng createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public LatLng[] newArray(final int size)
  {
    return a(size);
  }
}
