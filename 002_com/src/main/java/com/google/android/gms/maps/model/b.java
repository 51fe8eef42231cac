package com.google.android.gms.maps.model;

/**
 * Holds a shared delegate instance.
 */
public final class b
{
  /**
   * A single static, writable slot shared by every user of this class; it stays null until
   * something assigns it.
   */
  public static com.google.android.gms.maps.model.internal.d a;
}
