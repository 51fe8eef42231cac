/*
 * Serializes PolygonOptions to and from a Parcel as a framed block of nine numbered fields. Field
 * 2 holds the outline points as a typed list of LatLng, and field 3 holds the holes as a generic
 * list; the rest are stroke, fill, z-index and two flags. The reader gathers values into locals
 * until the block end and then builds the options in field-id order.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for PolygonOptions.
 */
public final class j implements Parcelable.Creator<PolygonOptions>
{

  /**
   * No flags parameter is taken; the two lists are written with writeTypedList and writeList
   * rather than as single parcelables.
   */
  static void a(final PolygonOptions polygonOptions, final Parcel dest)
  {
    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, polygonOptions.a_3());
    ParcelWriter.writeTypedList(dest, 2, polygonOptions.b_4(), false);
    ParcelWriter.writeList(dest, 3, polygonOptions.a_5(), false);
    ParcelWriter.writeFloat(dest, 4, polygonOptions.a_2());
    ParcelWriter.writeInt(dest, 5, polygonOptions.b_2());
    ParcelWriter.writeInt(dest, 6, polygonOptions.c());
    ParcelWriter.writeFloat(dest, 7, polygonOptions.b());
    ParcelWriter.writeBoolean(dest, 8, polygonOptions.a_6());
    ParcelWriter.writeBoolean(dest, 9, polygonOptions.b_5());
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public PolygonOptions a(final Parcel parcel)
  {
    float zIndex = 0.0F;
    int fillColor = 0;
    boolean geodesic = false;
    int strokeColor = 0;
    float strokeWidth = 0.0F;
    int versionCode = 0;
    boolean visible = false;
    // holes starts as an empty list and points as null. A parcel without field 3 therefore still
    // gives a non-null holes list, while one without field 2 passes null points.
    ArrayList holes = new ArrayList();
    ArrayList points = null;

    final int start = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < start) {
      final int fieldId = parcel.readInt();

      switch (65535 & fieldId) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, fieldId);
          break;
        case 2:
          points = SafeParcelReader.createTypedList(parcel, fieldId, LatLng.a);
          break;
        case 3:
        {
          // Reads the list in place, then skips to the end of the field.
          final ClassLoader classLoader = this.getClass().getClassLoader();
          // The size is the field's byte length, and the field's start position is saved before
          // readList moves the cursor.
          final int size = SafeParcelReader.readSize(parcel, fieldId);
          final int dataPosition = parcel.dataPosition();
          // With size 0 nothing is read and holes stays empty.
          if (size != 0) {
            parcel.readList(holes, classLoader);
            // Jumping to the saved position plus size puts the cursor exactly at the field end,
            // even if readList consumed a different amount; for example, dataPosition 100 and size
            // 48 resumes at 148.
            parcel.setDataPosition(size + dataPosition);
          }
          break;
        }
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
        case 9:
          geodesic = SafeParcelReader.readBoolean(parcel, fieldId);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, fieldId);
      }
    }

    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      return new PolygonOptions(versionCode, points, holes, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic);
    }
  }

  public PolygonOptions[] a(final int size)
  {
    return new PolygonOptions[size];
  }

  @Override
  public PolygonOptions createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public PolygonOptions[] newArray(final int size)
  {
    return a(size);
  }
}
