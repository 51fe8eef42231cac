/*
 * Common base of the decoded JBIG2 segment results; each keeps the segment number it was built
 * with.
 */
package com.qo.android.pdflib.pdf;

/**
 * Base of what a JBIG2 segment yields (bitmap, bitmap array, Huffman table); getType() tells
 * which.
 */
abstract class JBIG2Segment {
   private int number;

   JBIG2Segment(int number) {
      this.number = number;
   }

   abstract int getType();
}
