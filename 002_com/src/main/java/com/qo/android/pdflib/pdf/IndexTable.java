/*
 * Holds a count and three int arrays, left null and zero after construction.
 */
package com.qo.android.pdflib.pdf;

final class IndexTable {
  int count;
  int[] offsets;
  int[] values;
  int[] lengths;

  private IndexTable() {}

  // Package-level entry point; the argument is not used.
  IndexTable(byte marker) {
    this();
  }
}
