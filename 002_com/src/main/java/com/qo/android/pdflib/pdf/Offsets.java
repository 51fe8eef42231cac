/*
 * Holds a pair of integer offsets, both starting at zero.
 */
package com.qo.android.pdflib.pdf;

final class Offsets {
  int offsetX;
  int offsetY;

  Offsets() {
    super();
    offsetX = 0;
    offsetY = 0;
  }

}
