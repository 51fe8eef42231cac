/*
 * Converts TileOverlayOptions to and from a tagged Parcel layout: field 2 carries an IBinder taken
 * from a_5(), and the other fields are a version int, two booleans and a float. The reader accepts
 * fields in any order, skips unknown ids, and hands the raw IBinder to the constructor.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

public final class n
  implements Parcelable.Creator<TileOverlayOptions>
{
  static void a(TileOverlayOptions options, Parcel parcel)
  {
    int header = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, options.a_3());
    ParcelWriter.writeBinder(parcel, 2, options.a_5(), false);
    ParcelWriter.writeBoolean(parcel, 3, options.a_6());
    ParcelWriter.writeFloat(parcel, 4, options.a_2());
    ParcelWriter.writeBoolean(parcel, 5, options.b());
    ParcelWriter.finishObjectHeader(parcel, header);
  }
  
  public TileOverlayOptions a(Parcel parcel)
  {
    boolean visible = false;
    // Unlike the rest, field 5 defaults to true, so a parcel lacking it yields true, while a
    // parcel lacking field 3 yields false.
    boolean fadeIn = true;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int versionCode = 0;
    IBinder tileProvider = null;
    float zIndex = 0.0F;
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
        tileProvider = SafeParcelReader.readIBinder(parcel, header);
        break;
      case 3: 
        visible = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 4: 
        zIndex = SafeParcelReader.readFloat(parcel, header);
        break;
      case 5: 
        fadeIn = SafeParcelReader.readBoolean(parcel, header);
      }
    }
    // The loop stops at or past end, so inequality means a field overran the declared object size
    // and parsing fails with ParseException.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new TileOverlayOptions(versionCode, tileProvider, visible, zIndex, fadeIn);
  }
  
  public TileOverlayOptions[] a(int size)
  {
    return new TileOverlayOptions[size];
  }
  
  @Override
  public TileOverlayOptions createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  /**
   * Forwards to a(int), which returns an array of nulls of that length.
   */
  public TileOverlayOptions[] newArray(int size)
  {
    return a(size);
  }
}
