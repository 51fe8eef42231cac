/*
 * Declares a Parcelable player record, also an Entity of its own type, read through int, long, Uri
 * and String accessors, two of them deprecated.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcelable;

import unnamed.Entity;

public abstract interface Player
  extends Parcelable, Entity<Player>
{
  public abstract int a_2();
  
  public abstract long a_3();
  
  public abstract Uri a();
  
  public abstract String a_5();
  
  public abstract long b_5();
  
  public abstract Uri b_2();
  
  public abstract String b_4();
  
  @Deprecated
  public abstract String c();
  
  @Deprecated
  public abstract String d();
}
