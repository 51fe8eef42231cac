/*
 * Converts CameraPosition to and from a Parcel as one header-framed block of numbered fields. The
 * static writer emits fields 1 to 5. The reader loops over field headers until the block end,
 * dispatches on each field id and builds a CameraPosition from whatever it read. createFromParcel
 * and newArray only forward to the two overloads of a.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for CameraPosition.
 */
public final class d implements Parcelable.Creator<CameraPosition>
{

  public d()
  {
  }

  /**
   * Each value is written with its field id, so the reader can match it wherever it sits in the
   * block; flags is passed through only to the nested LatLng.
   */
  static void a(final CameraPosition cameraPosition, final Parcel dest, final int flags)
  {

    // beginObjectHeader returns the position that finishObjectHeader needs to close the block, so
    // every write has to sit between the two calls.
    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, cameraPosition.a_2());
    ParcelWriter.writeParcelable(dest, 2, cameraPosition.a_5, flags, false);
    ParcelWriter.writeFloat(dest, 3, cameraPosition.a_2);
    ParcelWriter.writeFloat(dest, 4, cameraPosition.b);
    ParcelWriter.writeFloat(dest, 5, cameraPosition.c);
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public CameraPosition a(final Parcel parcel)
  {
    float tilt = 0.0F;
    float bearing = 0.0F;
    int versionCode = 0;
    float zoom = 0.0F;
    LatLng target = null;

    final int start = SafeParcelReader.validateObjectHeader(parcel);
    // Reads fields until the end offset returned by SafeParcelReader.validateObjectHeader(parcel), so
    // fields can arrive in any order and absent ones keep the defaults above.
    while (parcel.dataPosition() < start) {
      final int key = parcel.readInt();

      // Only the low 16 bits of the header are the field id, e.g. a header 0x00040003 gives 3; the
      // whole header still goes to each read call.
      switch (65535 & key) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, key);
          break;
        case 2:
          target = (LatLng) SafeParcelReader.createParcelable(parcel, key, LatLng.a);
          break;
        case 3:
          zoom = SafeParcelReader.readFloat(parcel, key);
          break;
        case 4:
          bearing = SafeParcelReader.readFloat(parcel, key);
          break;
        case 5:
          tilt = SafeParcelReader.readFloat(parcel, key);
          break;
        default:
          // Unknown ids are skipped rather than rejected, so a parcel carrying extra fields still
          // reads.
          SafeParcelReader.skipUnknownField(parcel, key);
      }
    }

    // If the last field runs past the block end, the position ends up beyond start, and this is
    // reported as a ParseException instead of returning partial data.
    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      // Arguments follow field-id order 1 to 5, so a field missing from the parcel arrives here as
      // 0 or null.
      return new CameraPosition(versionCode, target, zoom, bearing, tilt);
    }
  }

  public CameraPosition[] a(final int size)
  {
    return new CameraPosition[size];
  }

  @Override
  public CameraPosition createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public CameraPosition[] newArray(final int size)
  {
    return a(size);
  }
}
