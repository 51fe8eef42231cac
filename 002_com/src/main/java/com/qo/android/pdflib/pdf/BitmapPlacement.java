/*
 * Plain holder: the constructor stores the four values without checks, and the fields stay
 * writable within the package.
 */
package com.qo.android.pdflib.pdf;

/**
 * A bitmap to be drawn at x, y of another one, combined by mode.
 */
final class BitmapPlacement {
   BitImage bitmap;
   int x;
   int y;
   int mode;

   BitmapPlacement(BitImage bitmap, int x, int y, int mode) {
      this.bitmap = bitmap;
      this.x = x;
      this.y = y;
      this.mode = mode;
   }
}
