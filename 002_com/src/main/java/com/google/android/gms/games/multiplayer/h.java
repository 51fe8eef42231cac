/*
 * Converts ParticipantEntity to and from the tagged safe-parcel form under field ids 1 to 12, plus
 * 1000, and subclass c uses this reader when its checks pass. Strings, Uris, int fields, a
 * boolean, a nested Player and a nested ParticipantResult are each written under their own id. The
 * reader starts from local defaults and overwrites only the ids it finds.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.PlayerEntity;

import unnamed.ParcelWriter;

public class h
  implements Parcelable.Creator<ParticipantEntity>
{
  static void a(ParticipantEntity participant, Parcel parcel, int flags)
  {
    int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeString(parcel, 1, participant.e(), false);
    ParcelWriter.writeString(parcel, 2, participant.b_4(), false);
    // Uris are written as nested Parcelables and read back in cases 3 and 4 with Uri.CREATOR.
    ParcelWriter.writeParcelable(parcel, 3, participant.a(), flags, false);
    ParcelWriter.writeParcelable(parcel, 4, participant.b_2(), flags, false);
    ParcelWriter.writeInt(parcel, 5, participant.a_2());
    ParcelWriter.writeString(parcel, 6, participant.a_6(), false);
    ParcelWriter.writeBoolean(parcel, 7, participant.a_7());
    // Ids 8 and 10 carry nested objects, decoded with PlayerEntity.CREATOR and with the creator
    // held in ParticipantResult.a.
    ParcelWriter.writeParcelable(parcel, 8, participant.a_3(), flags, false);
    ParcelWriter.writeInt(parcel, 9, participant.b_5());
    ParcelWriter.writeParcelable(parcel, 10, participant.a_5(), flags, false);
    ParcelWriter.writeString(parcel, 11, participant.c(), false);
    ParcelWriter.writeString(parcel, 12, participant.d(), false);
    ParcelWriter.writeInt(parcel, 1000, participant.c_2());
    ParcelWriter.finishObjectHeader(parcel, headerPosition);
  }
  
  public ParticipantEntity a(Parcel parcel)
  {
    int mode = 0;
    String id = null;
    // validateObjectHeader returns the position where this object's fields end, and the loop below
    // reads only up to it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String largeImageUrl = null;
    boolean flag = false;
    PlayerEntity player = null;
    String imageUrl = null;
    ParticipantResult result = null;
    String tag = null;
    Uri imageUri = null;
    int status = 0;
    Uri largeImageUri = null;
    String name = null;
    int versionCode = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Dispatch uses only the header's low 16 bits. Unknown ids, such as 13, are skipped so the
      // rest of the object still parses.
      switch (0xFFFF & header)
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        id = SafeParcelReader.createString(parcel, header);
        break;
      case 2: 
        name = SafeParcelReader.createString(parcel, header);
        break;
      case 3: 
        imageUri = (Uri)SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
        break;
      case 4: 
        largeImageUri = (Uri)SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
        break;
      case 5: 
        status = SafeParcelReader.readInt(parcel, header);
        break;
      case 6: 
        tag = SafeParcelReader.createString(parcel, header);
        break;
      case 7: 
        flag = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 8: 
        player = (PlayerEntity)SafeParcelReader.createParcelable(parcel, header, PlayerEntity.CREATOR);
        break;
      case 9: 
        mode = SafeParcelReader.readInt(parcel, header);
        break;
      case 10: 
        result = (ParticipantResult)SafeParcelReader.createParcelable(parcel, header, ParticipantResult.a);
        break;
      case 11: 
        imageUrl = SafeParcelReader.createString(parcel, header);
        break;
      case 12: 
        largeImageUrl = SafeParcelReader.createString(parcel, header);
        break;
      case 1000: 
        versionCode = SafeParcelReader.readInt(parcel, header);
      }
    }
    // Stopping beyond end means the last field's size overran the object, so a ParseException is
    // thrown instead of returning a half-read entity.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // A parcel with only ids 1 and 1000 gives an entity with that id and version, null names and
    // Uris, status 0, flag false, and no player or result.
    return new ParticipantEntity(versionCode, id, name, imageUri, largeImageUri, status, tag, flag, player, mode, result, imageUrl, largeImageUrl);
  }
  
  /**
   * Backs newArray and returns an array of the given size with every slot null.
   */
  public ParticipantEntity[] a(int size)
  {
    return new ParticipantEntity[size];
  }
  
  @Override
  public ParticipantEntity createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  public ParticipantEntity[] newArray(int size)
  {
    return a(size);
  }
}
