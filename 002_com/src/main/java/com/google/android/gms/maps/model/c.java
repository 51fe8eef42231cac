package com.google.android.gms.maps.model;

/**
 * Helper class for building CameraPosition objects.
 */
public final class c
{


  /**
   * Fields left unset keep their Java defaults, so build() gives a null target and 0 for zoom,
   * tilt and bearing.
   */
  private LatLng a_2;
  private float a;
  private float b;
  private float c;

  /**
   * Builds a CameraPosition specified by this builder.
   */
  public CameraPosition a()
  {
    // The float fields go to the constructor in the order zoom (a), tilt (b), bearing (c).
    return new CameraPosition(a_2, a, b, c);
  }

  /**
   * Sets the zoom.
   */
  public c a(final float zoom)
  {
    this.a = zoom;
    return this;
  }

  //<editor-fold desc="Setter">

  /**
   * Sets the target location.
   */
  public c a(final LatLng target)
  {
    this.a_2 = target;
    return this;
  }

  /**
   * Sets the tilt.
   */
  public c b(final float tilt)
  {
    this.b = tilt;
    return this;
  }

  /**
   * Sets the bearing.
   */
  public c c(final float bearing)
  {
    this.c = bearing;
    return this;
  }
  //</editor-fold>
}
