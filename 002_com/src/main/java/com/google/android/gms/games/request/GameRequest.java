/*
 * Read-only contract over a game request's values: a Game, a Player, a Player list, a string, a
 * byte array, an int, two longs, and an int looked up by id string.
 */
package com.google.android.gms.games.request;

import android.os.Parcelable;

import com.google.android.gms.games.Game;
import com.google.android.gms.games.Player;

import java.util.ArrayList;

import unnamed.FrozenItem;

public interface GameRequest extends FrozenItem<GameRequest>, Parcelable {

   public abstract int a_2();

   public abstract long a_3();

   public abstract Game a();

   public abstract Player a_5();

   public abstract String a_6();

   public abstract ArrayList<Player> a_7();

   public abstract byte[] a_8();

   public abstract int a_(String id);

   public abstract long b();
}
