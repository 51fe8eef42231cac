/*
 * Writes MarkerOptions into a Parcel and reads it back as one framed block of fourteen numbered
 * fields. These are a version, a nested LatLng position, two strings, an IBinder icon, floats for
 * anchors, rotation and alpha, and three booleans. The reader loops over field headers until the
 * block end, stores each recognized value in a local and skips the rest. It then passes all
 * fourteen values to the MarkerOptions constructor in field-id order.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for MarkerOptions.
 */
public final class i implements Parcelable.Creator<MarkerOptions>
{
  /**
   * Field ids here pair with the reader's case labels; ids 8 to 10 carry the three booleans and
   * ids 11 to 14 carry the trailing floats.
   */
  static void a(final MarkerOptions markerOptions, final Parcel dest, final int flags)
  {

    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, markerOptions.a_3());
    ParcelWriter.writeParcelable(dest, 2, markerOptions.a_6(), flags, false);
    ParcelWriter.writeString(dest, 3, markerOptions.a_7(), false);
    ParcelWriter.writeString(dest, 4, markerOptions.b_2(), false);
    ParcelWriter.writeBinder(dest, 5, markerOptions.a_5(), false);
    ParcelWriter.writeFloat(dest, 6, markerOptions.a_2());
    ParcelWriter.writeFloat(dest, 7, markerOptions.b());
    ParcelWriter.writeBoolean(dest, 8, markerOptions.a_8());
    ParcelWriter.writeBoolean(dest, 9, markerOptions.b_4());
    ParcelWriter.writeBoolean(dest, 10, markerOptions.c_2());
    ParcelWriter.writeFloat(dest, 11, markerOptions.c());
    ParcelWriter.writeFloat(dest, 12, markerOptions.d());
    ParcelWriter.writeFloat(dest, 13, markerOptions.e());
    ParcelWriter.writeFloat(dest, 14, markerOptions.f());
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public MarkerOptions a(final Parcel parcel)
  {
    // Not all defaults are zero: alpha starts at 1.0 and infoWindowAnchorX at 0.5, so a parcel
    // without fields 12 and 14 yields those values. visible, flat and draggable fall back to
    // false.
    float alpha = 1.0F;
    int versionCode = 0;
    float anchorY = 0.0F;
    String title = null;
    boolean draggable = false;
    float infoWindowAnchorX = 0.5F;
    float infoWindowAnchorY = 0.0F;
    IBinder icon = null;
    boolean visible = false;
    String snippet = null;
    LatLng position = null;
    float anchorX = 0.0F;
    float rotation = 0.0F;
    boolean flat = false;

    final int start = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < start) {
      final int fieldId = parcel.readInt();

      // The id is the low 16 bits of the header; for example, 0x0008000E & 65535 = 14.
      switch (65535 & fieldId) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, fieldId);
          break;
        case 2:
          position = (LatLng) SafeParcelReader.createParcelable(parcel, fieldId, LatLng.a);
          break;
        case 3:
          // Fields 3 and 4 are read as strings and remain null when absent.
          title = SafeParcelReader.createString(parcel, fieldId);
          break;
        case 4:
          snippet = SafeParcelReader.createString(parcel, fieldId);
          break;
        case 5:
          // The icon arrives only as an IBinder, and nothing here decodes it.
          icon = SafeParcelReader.readIBinder(parcel, fieldId);
          break;
        case 6:
          anchorX = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 7:
          anchorY = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 8:
          flat = SafeParcelReader.readBoolean(parcel, fieldId);
          break;
        case 9:
          visible = SafeParcelReader.readBoolean(parcel, fieldId);
          break;
        case 10:
          draggable = SafeParcelReader.readBoolean(parcel, fieldId);
          break;
        case 11:
          rotation = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 12:
          infoWindowAnchorX = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 13:
          infoWindowAnchorY = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 14:
          alpha = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        default:
          // Unknown ids are passed over, so the loop keeps moving toward the end offset.
          SafeParcelReader.skipUnknownField(parcel, fieldId);
      }
    }

    // If the last field read past the end offset, a ParseException is thrown in place of a result.
    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      return new MarkerOptions(versionCode, position, title, snippet, icon, anchorX, anchorY, flat, visible, draggable, rotation, infoWindowAnchorX, infoWindowAnchorY, alpha);
    }
  }

  public MarkerOptions[] a(final int size)
  {
    return new MarkerOptions[size];
  }

  @Override
  public MarkerOptions createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public MarkerOptions[] newArray(final int size)
  {
    return a(size);
  }
}
