/*
 * Reads an InvitationEntity from a Parcel in one of two layouts: the tagged layout handled by the
 * parent g, or a plain fixed-order sequence of values.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;

import com.google.android.gms.games.GameEntity;

import java.util.ArrayList;

final class a
  extends g
{
  @Override
  public InvitationEntity a(Parcel parcel)
  {
    // Either check passing means the safe-parcel layout; otherwise the fields are read in plain order.
    if ((InvitationEntity.b(InvitationEntity.b())) || (InvitationEntity.b(InvitationEntity.class.getCanonicalName())))
    {
      return super.a(parcel);
    }
    else
    {
      GameEntity game = (GameEntity)GameEntity.CREATOR.createFromParcel(parcel);
      String id = parcel.readString();
      long time = parcel.readLong();
      int kind = parcel.readInt();
      ParticipantEntity participant = (ParticipantEntity)ParticipantEntity.CREATOR.createFromParcel(parcel);
      // The participant list is length-prefixed: a count of 0 gives an empty list, and a negative
      // count makes the ArrayList constructor throw IllegalArgumentException.
      int count = parcel.readInt();
      ArrayList participants = new ArrayList(count);
      for (int i = 0; i < count; i++) {
        participants.add((ParticipantEntity)ParticipantEntity.CREATOR.createFromParcel(parcel));
      }
      // Version 2 is fixed here, and the last two ints get -1 and 0 because the plain layout
      // carries no values for them.
      InvitationEntity invitation = new InvitationEntity(2, game, id, time, kind, participant, participants, -1, 0);
      return invitation;
    }
  }
  
  @Override
  public InvitationEntity createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
}
