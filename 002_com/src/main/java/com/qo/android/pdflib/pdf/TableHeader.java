/*
 * Records per-table metrics: four three-element int arrays allocated up front, scalar ints, and a
 * LookupSet array left null.
 */
package com.qo.android.pdflib.pdf;

final class TableHeader {
  int[] advances = new int[3];
  int[] widths = new int[3];
  int[] descent = new int[3];
  int[] heights = new int[3];
  int count;
  LookupSet[] subtables;
  int ascent;
  int unitsPerEm;
  int baseline;
  int depth;
  int flags;
}
