/*
 * Declares a Parcelable participant record, an Entity of its own type, that can carry a Player and
 * a ParticipantResult. h writes these accessors as tagged fields 1 to 12, plus a version at field
 * 1000.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

import unnamed.Entity;

public abstract interface Participant
  extends Parcelable, Entity<Participant>
{
  public abstract int a_2();
  
  public abstract Uri a();
  
  public abstract Player a_3();
  
  public abstract ParticipantResult a_5();
  
  public abstract String a_6();
  
  public abstract boolean a_7();
  
  public abstract int b_5();
  
  public abstract Uri b_2();
  
  public abstract String b_4();
  
  @Deprecated
  public abstract String c();
  
  @Deprecated
  public abstract String d();
  
  public abstract String e();
}
