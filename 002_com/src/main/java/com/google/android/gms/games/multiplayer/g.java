/*
 * Converts InvitationEntity to and from the tagged safe-parcel form, and subclass a reuses this
 * reader for its tagged branch. Writing stores a game, a string, a long, an int, one participant,
 * a typed participant list and two more ints under ids 1 to 8, plus 1000. Reading accepts these
 * fields in any order and passes them to the constructor.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.GameEntity;

import java.util.ArrayList;

import unnamed.ParcelWriter;

public class g
  implements Parcelable.Creator<InvitationEntity>
{
  static void a(InvitationEntity invitation, Parcel parcel, int flags)
  {
    int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
    // The parcel holds fields in the order of these calls, but the reader does not rely on that
    // order because each value carries its id.
    ParcelWriter.writeParcelable(parcel, 1, invitation.a(), flags, false);
    ParcelWriter.writeInt(parcel, 1000, invitation.d());
    ParcelWriter.writeString(parcel, 2, invitation.a_6(), false);
    ParcelWriter.writeLong(parcel, 3, invitation.a_3());
    ParcelWriter.writeInt(parcel, 4, invitation.a_2());
    ParcelWriter.writeParcelable(parcel, 5, invitation.a_5(), flags, false);
    // The list from a_7, declared by f, is written as one typed-list field and read back at case 6
    // with the ParticipantEntity creator.
    ParcelWriter.writeTypedList(parcel, 6, invitation.a_7(), false);
    ParcelWriter.writeInt(parcel, 7, invitation.b_2());
    ParcelWriter.writeInt(parcel, 8, invitation.c());
    ParcelWriter.finishObjectHeader(parcel, headerPosition);
  }
  
  public InvitationEntity a(Parcel parcel)
  {
    int extra = 0;
    int option = 0;
    ParticipantEntity participant = null;
    long time = 0L;
    String id = null;
    GameEntity game = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int kind = 0;
    ArrayList participants = null;
    int versionCode = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      switch (0xFFFF & header)
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        game = (GameEntity)SafeParcelReader.createParcelable(parcel, header, GameEntity.CREATOR);
        break;
      case 2: 
        id = SafeParcelReader.createString(parcel, header);
        break;
      case 3: 
        time = SafeParcelReader.readLong(parcel, header);
        break;
      case 4: 
        kind = SafeParcelReader.readInt(parcel, header);
        break;
      case 5: 
        participant = (ParticipantEntity)SafeParcelReader.createParcelable(parcel, header, ParticipantEntity.CREATOR);
        break;
      case 6: 
        participants = SafeParcelReader.createTypedList(parcel, header, ParticipantEntity.CREATOR);
        break;
      case 7: 
        option = SafeParcelReader.readInt(parcel, header);
        break;
      case 8: 
        extra = SafeParcelReader.readInt(parcel, header);
        break;
      case 1000: 
        versionCode = SafeParcelReader.readInt(parcel, header);
      }
    }
    // Ending past end means a field's size ran over the object boundary, so the parse fails with a
    // ParseException.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // Absent fields keep their starting values; for example, a parcel with only ids 1 and 2 yields
    // time 0, kind 0 and a null participant list.
    return new InvitationEntity(versionCode, game, id, time, kind, participant, participants, option, extra);
  }
  
  public InvitationEntity[] a(int size)
  {
    return new InvitationEntity[size];
  }
  
  @Override
  public InvitationEntity createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  public InvitationEntity[] newArray(int size)
  {
    return a(size);
  }
}
