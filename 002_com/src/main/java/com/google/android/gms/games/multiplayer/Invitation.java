/*
 * Declares a Parcelable invitation that exposes a Game, one Participant and, through f, a list of
 * participants, plus int, long and String accessors.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

import com.google.android.gms.games.Game;

import unnamed.Entity;

public abstract interface Invitation
  extends Parcelable, Entity<Invitation>, f
{
  public abstract int a_2();
  
  public abstract long a_3();
  
  public abstract Game a();
  
  public abstract Participant a_5();
  
  public abstract String a_6();
  
  public abstract int b_2();
  
  public abstract int c();
}
