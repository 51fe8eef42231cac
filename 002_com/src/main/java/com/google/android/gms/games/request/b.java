/*
 * Converts GameRequestEntity to and from the safe-parcel layout. The static writer wraps numbered
 * fields in an object header, and the reader walks that header field by field, switching on each
 * id and rebuilding the entity through its constructor. Ids pair up between the two sides (1 game,
 * 2 player, 3 bytes, 4 string, 5 player list, 7 int, 9 and 10 longs, 11 bundle, 1000 version), so
 * changing an id on one side means changing it on the other. As a Parcelable.Creator it also
 * answers the platform's createFromParcel and newArray calls.
 */
package com.google.android.gms.games.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;

import unnamed.ParcelWriter;

public final class b implements Parcelable.Creator {

   static void a(GameRequestEntity entity, Parcel parcel, int flags) {
      // The start position returned here must be handed to finishObjectHeader after the last field
      // to close the header.
      int start = ParcelWriter.beginObjectHeader(parcel, 20293);
      ParcelWriter.writeParcelable(parcel, 1, entity.a(), flags, false);
      ParcelWriter.writeInt(parcel, 1000, entity.b_2());
      ParcelWriter.writeParcelable(parcel, 2, entity.a_5(), flags, false);
      ParcelWriter.writeByteArray(parcel, 3, entity.a_8(), false);
      ParcelWriter.writeString(parcel, 4, entity.a_6(), false);
      ParcelWriter.writeTypedList(parcel, 5, entity.a_7(), false);
      ParcelWriter.writeInt(parcel, 7, entity.a_2());
      ParcelWriter.writeLong(parcel, 9, entity.a_3());
      ParcelWriter.writeLong(parcel, 10, entity.b());
      ParcelWriter.writeBundle(parcel, 11, entity.a_11(), false);
      ParcelWriter.finishObjectHeader(parcel, start);
   }

   public GameRequestEntity a(Parcel parcel) {
      // validateObjectHeader consumes the header and returns the position where this object's data
      // ends, and the loop reads fields until it gets there.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // These defaults stand for any field the parcel leaves out: 0 for numbers and null for
      // objects.
      int version = 0;
      GameEntity game = null;
      PlayerEntity player = null;
      byte[] data = null;
      String text = null;
      ArrayList players = null;
      int number = 0;
      long firstValue = 0L;
      long secondValue = 0L;
      Bundle bundle = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header carry the field id
         switch(0xffff & header) {
         case 1:
            game = (GameEntity)SafeParcelReader.createParcelable(parcel, header, GameEntity.CREATOR);
            break;
         case 2:
            player = (PlayerEntity)SafeParcelReader.createParcelable(parcel, header, PlayerEntity.CREATOR);
            break;
         case 3:
            data = SafeParcelReader.createByteArray(parcel, header);
            break;
         case 4:
            text = SafeParcelReader.createString(parcel, header);
            break;
         case 5:
            players = SafeParcelReader.createTypedList(parcel, header, PlayerEntity.CREATOR);
            break;
         case 7:
            number = SafeParcelReader.readInt(parcel, header);
            break;
         case 9:
            firstValue = SafeParcelReader.readLong(parcel, header);
            break;
         case 10:
            secondValue = SafeParcelReader.readLong(parcel, header);
            break;
         case 11:
            bundle = SafeParcelReader.createBundle(parcel, header);
            break;
         case 1000:
            version = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            // Ids the reader does not know are skipped, so a parcel carrying extra fields still
            // parses.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // A field that read past its declared size leaves the position beyond end, and this is
      // rejected rather than returning a half-read entity.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new GameRequestEntity(version, game, player, data, text, players, number, firstValue, secondValue, bundle);
      }
   }

   public GameRequestEntity[] a(int size) {
      return new GameRequestEntity[size];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.a(parcel);
   }

   public Object[] newArray(int size) {
      return this.a(size);
   }
}
