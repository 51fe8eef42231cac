/*
 * Holds an array of TableGroup items, left null after construction.
 */
package com.qo.android.pdflib.pdf;

final class LookupSet {
  TableGroup[] items;

  private LookupSet() {

  }

  // Package-level entry point; the argument is not used.
  LookupSet(byte marker) {
    this();
  }
}
