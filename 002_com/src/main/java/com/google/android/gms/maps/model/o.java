/*
 * Converts VisibleRegion to and from a tagged Parcel layout: a version int in field 1, four LatLng
 * values in fields 2 to 5 and a LatLngBounds in field 6. Nested values are written with
 * writeParcelable and read back through the creators LatLng.a and LatLngBounds.a.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class o
  implements Parcelable.Creator<VisibleRegion>
{
  /**
   * flags is passed unchanged to each nested writeParcelable, so all five nested values are
   * written with the same flags.
   */
  static void a(VisibleRegion region, Parcel parcel, int flags)
  {
    int header = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, region.a_2());
    ParcelWriter.writeParcelable(parcel, 2, region.a_3, flags, false);
    ParcelWriter.writeParcelable(parcel, 3, region.b, flags, false);
    ParcelWriter.writeParcelable(parcel, 4, region.c, flags, false);
    ParcelWriter.writeParcelable(parcel, 5, region.d, flags, false);
    ParcelWriter.writeParcelable(parcel, 6, region.a_5, flags, false);
    ParcelWriter.finishObjectHeader(parcel, header);
  }
  
  public VisibleRegion a(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int versionCode = 0;
    // Any nested field missing from the parcel leaves its variable null, and the constructor
    // receives that null.
    LatLng nearLeft = null;
    LatLng nearRight = null;
    LatLng farLeft = null;
    LatLng farRight = null;
    LatLngBounds latLngBounds = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits carry the field id
      switch (0xFFFF & header)
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        versionCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        // Only the ids matter, not the order on the wire: fields 2 to 5 map to the constructor's
        // second through fifth arguments in whatever order they arrive.
        nearLeft = (LatLng)SafeParcelReader.createParcelable(parcel, header, LatLng.a);
        break;
      case 3: 
        nearRight = (LatLng)SafeParcelReader.createParcelable(parcel, header, LatLng.a);
        break;
      case 4: 
        farLeft = (LatLng)SafeParcelReader.createParcelable(parcel, header, LatLng.a);
        break;
      case 5: 
        farRight = (LatLng)SafeParcelReader.createParcelable(parcel, header, LatLng.a);
        break;
      case 6: 
        latLngBounds = (LatLngBounds)SafeParcelReader.createParcelable(parcel, header, LatLngBounds.a);
      }
    }
    // Reaching past end means a nested value consumed more than the object header allowed, which
    // raises ParseException.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new VisibleRegion(versionCode, nearLeft, nearRight, farLeft, farRight, latLngBounds);
  }
  
  public VisibleRegion[] a(int size)
  {
    return new VisibleRegion[size];
  }
  
  @Override
  public VisibleRegion createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  public VisibleRegion[] newArray(int size)
  {
    return a(size);
  }
}
