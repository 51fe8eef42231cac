/*
 * Returns true when the format is non-null and its e() is 0, or its e() is 2 and its f() is 0; a
 * null format gives false.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

public final class CellFormatUtils
{
  public static boolean isDefaultFormat(org.apache.poi.ssf.b paramFormat)
  {
    boolean bool = false;
    if ((paramFormat != null) && ((paramFormat.e() == 0) || ((paramFormat.e() == 2) && (paramFormat.f() == 0)))) {
      bool = true;
    }
    return bool;
  }
}
