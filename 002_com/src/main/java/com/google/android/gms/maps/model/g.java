/*
 * Reads and writes LatLngBounds as a framed Parcel block holding a version int and two nested
 * LatLng values, southwest as field 2 and northeast as field 3. The writer and reader agree only
 * through these ids; the reader accepts them in any order and skips any other id.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for LatLngBounds.
 */
public final class g implements Parcelable.Creator<LatLngBounds>
{

  /**
   * The two corners are written as nested parcelables, with the caller's flags passed through.
   */
  static void a(final LatLngBounds latLngBounds, final Parcel dest, final int flags)
  {

    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, latLngBounds.a_2());
    ParcelWriter.writeParcelable(dest, 2, latLngBounds.a_3, flags, false);
    ParcelWriter.writeParcelable(dest, 3, latLngBounds.b, flags, false);
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public LatLngBounds a(final Parcel parcel)
  {
    LatLng northeast = null;
    int versionCode = 0;
    LatLng southwest = null;

    final int start = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < start) {
      final int key = parcel.readInt();

      switch (65535 & key) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, key);
          break;
        case 2:
          southwest = (LatLng) SafeParcelReader.createParcelable(parcel, key, LatLng.a);
          break;
        case 3:
          // Both corners go through LatLng.a, and a corner missing from the parcel stays null.
          northeast = (LatLng) SafeParcelReader.createParcelable(parcel, key, LatLng.a);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, key);
      }
    }

    // A nested read that runs past the end offset is caught here as a ParseException.
    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      return new LatLngBounds(versionCode, southwest, northeast);
    }
  }

  public LatLngBounds[] a(final int size)
  {
    return new LatLngBounds[size];
  }

  @Override
  public LatLngBounds createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public LatLngBounds[] newArray(final int size)
  {
    return a(size);
  }
}
