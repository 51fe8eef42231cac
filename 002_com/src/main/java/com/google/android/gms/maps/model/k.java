/*
 * Converts PolylineOptions to and from a tagged Parcel layout: a writes seven numbered fields
 * between an object header and its close, and the creator reads fields in any order until the
 * header's end offset, then builds the object. Writer and reader must agree on ids 1 to 7 and on
 * each field's type.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import unnamed.ParcelWriter;

public final class k
  implements Parcelable.Creator<PolylineOptions>
{
  static void a(PolylineOptions options, Parcel parcel)
  {
    // The value from beginObjectHeader must reach finishObjectHeader after the last field, so
    // every field write stays between the two calls.
    int header = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, options.a_3());
    ParcelWriter.writeTypedList(parcel, 2, options.a_5(), false);
    ParcelWriter.writeFloat(parcel, 3, options.a_2());
    ParcelWriter.writeInt(parcel, 4, options.b_2());
    ParcelWriter.writeFloat(parcel, 5, options.b());
    ParcelWriter.writeBoolean(parcel, 6, options.a_6());
    ParcelWriter.writeBoolean(parcel, 7, options.b_4());
    ParcelWriter.finishObjectHeader(parcel, header);
  }
  
  public PolylineOptions a(Parcel parcel)
  {
    // A field absent from the parcel keeps its default here: false, 0, or null for points.
    boolean geodesic = false;
    boolean visible = false;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList points = null;
    float width = 0.0F;
    int color = 0;
    float zIndex = 0.0F;
    int versionCode = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits carry the field id
      switch (0xFFFF & header)
      {
      default: 
        // An id outside 1 to 7, such as 9, is skipped, so the loop moves past fields it does not
        // know.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        versionCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        points = SafeParcelReader.createTypedList(parcel, header, LatLng.a);
        break;
      case 3: 
        width = SafeParcelReader.readFloat(parcel, header);
        break;
      case 4: 
        color = SafeParcelReader.readInt(parcel, header);
        break;
      case 5: 
        zIndex = SafeParcelReader.readFloat(parcel, header);
        break;
      case 6: 
        visible = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 7: 
        geodesic = SafeParcelReader.readBoolean(parcel, header);
      }
    }
    // The loop only exits at or past end, so a mismatch means the last field read beyond the
    // object's declared size.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new PolylineOptions(versionCode, points, width, color, zIndex, visible, geodesic);
  }
  
  public PolylineOptions[] a(int size)
  {
    return new PolylineOptions[size];
  }
  
  @Override
  public PolylineOptions createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  public PolylineOptions[] newArray(int size)
  {
    return a(size);
  }
}
