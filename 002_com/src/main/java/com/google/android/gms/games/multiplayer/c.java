/*
 * Reads a ParticipantEntity from a Parcel. When either check passes it defers to the tagged reader
 * in h; otherwise it reads a plain fixed sequence of strings, ints and an optional player.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.games.PlayerEntity;

final class c
  extends h
{
  @Override
  public ParticipantEntity a(Parcel parcel)
  {
    // Either check passing means the safe-parcel layout; otherwise the fields are read in plain order.
    if ((ParticipantEntity.b(ParticipantEntity.b())) || (ParticipantEntity.b(ParticipantEntity.class.getCanonicalName())))
    {
      return super.a(parcel);
    }
    else
    {
      String id = parcel.readString();
      String name = parcel.readString();
      String imageUriString = parcel.readString();
      Uri imageUri;
      // A null string yields a null Uri rather than being passed to Uri.parse.
      if (imageUriString == null) {
        imageUri = null;
      } else {
        imageUri = Uri.parse(imageUriString);
      }
      String largeImageUriString = parcel.readString();
      Uri largeImageUri;
      if (largeImageUriString == null) {
        largeImageUri = null;
      } else {
        largeImageUri = Uri.parse(largeImageUriString);
      }
      int status = parcel.readInt();
      String tag = parcel.readString();
      boolean flag;
      // Booleans travel as ints: any positive value, such as 1, is true, while 0 or a negative
      // value is false.
      if (parcel.readInt() > 0) {
        flag = true;
      } else {
        flag = false;
      }
      boolean hasPlayer;
      // This int only says whether a player follows. When it is 0 no PlayerEntity data is read, so
      // the next read stays aligned.
      if (parcel.readInt() > 0) {
        hasPlayer = true;
      } else {
        hasPlayer = false;
      }
      PlayerEntity player;
      if (hasPlayer) {
        player = (PlayerEntity)PlayerEntity.CREATOR.createFromParcel(parcel);
      } else {
        player = null;
      }
      // Version 3 and the value 7 are fixed here, and the result and both URL strings are null
      // because this layout lacks them.
      ParticipantEntity participant = new ParticipantEntity(3, id, name, imageUri, largeImageUri, status, tag, flag, player, 7, null, null, null);
      return participant;
    }
  }
  
  @Override
  public ParticipantEntity createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
}
