/*
 * Converts Tile to and from a tagged Parcel layout with four fields, a version, two ints and a
 * byte array; the reader accepts fields in any order and passes them to Tile's constructor.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class l
  implements Parcelable.Creator<Tile>
{
  static void a(Tile tile, Parcel parcel)
  {
    int header = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, tile.a_2());
    // tile.a_2 is a field, not the method a_2() written as field 1; Java keeps field and method
    // names in separate namespaces.
    ParcelWriter.writeInt(parcel, 2, tile.a_2);
    ParcelWriter.writeInt(parcel, 3, tile.b);
    ParcelWriter.writeByteArray(parcel, 4, tile.a_3, false);
    ParcelWriter.finishObjectHeader(parcel, header);
  }
  
  public Tile a(Parcel parcel)
  {
    int versionCode = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int width = 0;
    byte[] data = null;
    int height = 0;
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
        width = SafeParcelReader.readInt(parcel, header);
        break;
      case 3: 
        height = SafeParcelReader.readInt(parcel, header);
        break;
      case 4: 
        // When field 4 is missing, data stays null and the Tile is built with a null array.
        data = SafeParcelReader.createByteArray(parcel, header);
      }
    }
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new Tile(versionCode, width, height, data);
  }
  
  /**
   * Returns an array of nulls; a negative size throws NegativeArraySizeException.
   */
  public Tile[] a(int size)
  {
    return new Tile[size];
  }
  
  @Override
  public Tile createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  public Tile[] newArray(int size)
  {
    return a(size);
  }
}
