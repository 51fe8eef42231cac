/*
 * Declares a game record that is Parcelable, so it can be flattened into an android.os.Parcel, and
 * an Entity of its own type. Callers read it only through int, Uri, String and boolean accessors.
 * Three of the String accessors are marked deprecated.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcelable;

import unnamed.Entity;

public abstract interface Game
  extends Parcelable, Entity<Game>
{
  public abstract int a_2();
  
  public abstract Uri a();
  
  public abstract String a_3();
  
  public abstract boolean a_5();
  
  public abstract int b_6();
  
  public abstract Uri b_2();
  
  public abstract String b_4();
  
  public abstract boolean b_5();
  
  public abstract int c();
  
  public abstract Uri c_2();
  
  public abstract String c_3();
  
  public abstract boolean c_4();
  
  public abstract String d();
  
  public abstract boolean d_2();
  
  public abstract String e();
  
  public abstract boolean e_2();
  
  public abstract String f_2();
  
  @Deprecated
  public abstract String g();
  
  @Deprecated
  public abstract String h();
  
  @Deprecated
  public abstract String i();
  
  public abstract String j();
}
