/*
 * Serializes GroundOverlayOptions into a Parcel and rebuilds it from twelve numbered fields inside
 * one framed block. Besides plain floats and a boolean, the block carries an IBinder for the image
 * and two nested parcelables, a LatLng and a LatLngBounds, each read through its own type's
 * creator. The reader collects values in locals until the block end and only then constructs the
 * options, so the order of fields in the parcel does not matter.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import unnamed.ParcelWriter;

/**
 * Parcelable creator for GroundOverlayOptions.
 */
public final class f implements Parcelable.Creator<GroundOverlayOptions>
{
  /**
   * Ids 1 to 12 written here form the contract with the reader's case labels, and flags is passed
   * to both nested parcelables.
   */
  static void a(final GroundOverlayOptions groundOverlayOptions, final Parcel dest, final int flags)
  {
    final int start = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeInt(dest, 1, groundOverlayOptions.a_3());
    ParcelWriter.writeBinder(dest, 2, groundOverlayOptions.a_5(), false);
    ParcelWriter.writeParcelable(dest, 3, groundOverlayOptions.a_6(), flags, false);
    ParcelWriter.writeFloat(dest, 4, groundOverlayOptions.a_2());
    ParcelWriter.writeFloat(dest, 5, groundOverlayOptions.b());
    ParcelWriter.writeParcelable(dest, 6, groundOverlayOptions.a_7(), flags, false);
    ParcelWriter.writeFloat(dest, 7, groundOverlayOptions.c());
    ParcelWriter.writeFloat(dest, 8, groundOverlayOptions.d());
    ParcelWriter.writeBoolean(dest, 9, groundOverlayOptions.a_8());
    ParcelWriter.writeFloat(dest, 10, groundOverlayOptions.e());
    ParcelWriter.writeFloat(dest, 11, groundOverlayOptions.f());
    ParcelWriter.writeFloat(dest, 12, groundOverlayOptions.g());
    ParcelWriter.finishObjectHeader(dest, start);
  }

  public GroundOverlayOptions a(final Parcel parcel)
  {
    // Every local starts at 0, false or null, so a parcel missing a field yields that default; for
    // example, without field 6 the options are built with null bounds.
    float height = 0.0F;
    float anchorY = 0.0F;
    float anchorX = 0.0F;
    float bearing = 0.0F;
    IBinder image = null;
    float zIndex = 0.0F;
    float transparency = 0.0F;
    LatLng location = null;
    int versionCode = 0;
    float width = 0.0F;
    boolean visibility = false;
    LatLngBounds bounds = null;

    final int start = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < start) {
      final int fieldId = parcel.readInt();

      // The low 16 bits select the field; the read calls receive the unmasked header.
      switch (65535 & fieldId) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, fieldId);
          break;
        case 2:
          image = SafeParcelReader.readIBinder(parcel, fieldId);
          break;
        case 3:
          location = (LatLng) SafeParcelReader.createParcelable(parcel, fieldId, LatLng.a);
          break;
        case 4:
          width = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 5:
          height = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 6:
          // Both nested objects go through their type's static creator, so their inner fields are
          // decoded there, not in this loop.
          bounds = (LatLngBounds) SafeParcelReader.createParcelable(parcel, fieldId, LatLngBounds.a);
          break;
        case 7:
          bearing = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 8:
          zIndex = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 9:
          visibility = SafeParcelReader.readBoolean(parcel, fieldId);
          break;
        case 10:
          transparency = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 11:
          anchorX = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        case 12:
          anchorY = SafeParcelReader.readFloat(parcel, fieldId);
          break;
        default:
          // Skipping unknown ids lets the loop pass over fields this reader does not handle and
          // keep moving toward the end offset.
          SafeParcelReader.skipUnknownField(parcel, fieldId);
      }
    }

    if (parcel.dataPosition() != start) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + start, parcel);
    } else {
      // The constructor arguments follow field ids 1 to 12 in order.
      return new GroundOverlayOptions(versionCode, image, location, width, height, bounds, bearing, zIndex, visibility, transparency, anchorX, anchorY);
    }
  }

  public GroundOverlayOptions[] a(final int size)
  {
    return new GroundOverlayOptions[size];
  }

  @Override
  public GroundOverlayOptions createFromParcel(final Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public GroundOverlayOptions[] newArray(final int size)
  {
    return a(size);
  }
}
