/*
 * Holds a read position into a BitImage row for nextBit.
 */
package com.qo.android.pdflib.pdf;

final class BitCursor {
   int index;
   int shift;
   int position;
}
