/*
 * Pairs an int index with a used flag, initially 0 and false.
 */
package com.qo.android.pdflib.pdf;

final class TableEntry {
  int index;
  boolean used;

  private TableEntry() {}

  // Package-level entry point; the argument is not used.
  TableEntry(byte marker) {
    this();
  }
}
