/*
 * Moves CircleOptions through a Parcel as a framed block of eight numbered fields. The static
 * writer reads each value through the options' accessors and tags it with ids 1 to 8. The reader
 * walks the block header by header, keeps the last value seen for each id, and passes the
 * collected values to the CircleOptions constructor. The two Parcelable.Creator methods just
 * forward to the a overloads.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for CircleOptions.
 */
public final class e implements Parcelable.Creator<CircleOptions>
{

  /**
   * The field ids written here must match the case labels in the reader below; changing one side
   * alone sends the value to the wrong variable or has it skipped.
   */
  static void a(final CircleOptions circleOptions, final Parcel dest, final int flags)
  {

    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, circleOptions.a_5());
    ParcelWriter.writeParcelable(dest, 2, circleOptions.a_6(), flags, false);
    ParcelWriter.writeDouble(dest, 3, circleOptions.a_2());
    ParcelWriter.writeFloat(dest, 4, circleOptions.a_3());
    ParcelWriter.writeInt(dest, 5, circleOptions.b_2());
    ParcelWriter.writeInt(dest, 6, circleOptions.c());
    ParcelWriter.writeFloat(dest, 7, circleOptions.b());
    ParcelWriter.writeBoolean(dest, 8, circleOptions.a_7());
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public CircleOptions a(final Parcel parcel)
  {
    // Defaults apply when a field is absent: visible stays false and radius stays 0.0. For
    // example, a parcel holding only fields 1 and 2 yields a circle at center with radius 0.
    float zIndex = 0.0F;
    int fillColor = 0;
    int versionCode = 0;
    int strokeColor = 0;
    double radius = 0.0D;
    boolean visible = false;
    float strokeWidth = 0.0F;
    LatLng center = null;

    // SafeParcelReader.validateObjectHeader(parcel) yields the offset where this object's data ends,
    // and the loop below stays inside it.
    final int start = SafeParcelReader.validateObjectHeader(parcel);

    while (parcel.dataPosition() < start) {
      final int fieldId = parcel.readInt();

      // The mask keeps the low 16 bits as the id; the full header still goes to each
      // SafeParcelReader call.
      switch (65535 & fieldId) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, fieldId);
          break;
        case 2:
          center = (LatLng) SafeParcelReader.createParcelable(parcel, fieldId, LatLng.a);
          break;
        case 3:
          radius = SafeParcelReader.readDouble(parcel, fieldId);
          break;
        case 4:
          strokeWidth = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 5:
          strokeColor = SafeParcelReader.readInt(parcel, fieldId);
          break;
        case 6:
          fillColor = SafeParcelReader.readInt(parcel, fieldId);
          break;
        case 7:
          zIndex = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 8:
          visible = SafeParcelReader.readBoolean(parcel, fieldId);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, fieldId);
      }
    }

    // Reading past the block end throws instead of returning a half-built object.
    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      return new CircleOptions(versionCode, center, radius, strokeWidth, strokeColor, fillColor, zIndex, visible);
    }
  }

  public CircleOptions[] a(final int size)
  {
    return new CircleOptions[size];
  }

  @Override
  public CircleOptions createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public CircleOptions[] newArray(final int size)
  {
    return a(size);
  }
}
