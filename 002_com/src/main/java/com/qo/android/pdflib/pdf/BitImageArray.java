/*
 * Holds a fixed number of BitImage slots, read and written by index from 0 to size-1; slots start
 * null.
 */
package com.qo.android.pdflib.pdf;

final class BitImageArray extends JBIG2Segment {
   private int size;
   private BitImage[] images;

   BitImageArray(int type, int size) {
      super(type);
      this.size = size;
      this.images = new BitImage[this.size];
   }

   @Override
   int getType() {
      return 2;
   }

   BitImage getImage(int index) {
      return this.images[index];
   }

   void setImage(int index, BitImage image) {
      this.images[index] = image;
   }

   int getSize() {
      return this.size;
   }
}
