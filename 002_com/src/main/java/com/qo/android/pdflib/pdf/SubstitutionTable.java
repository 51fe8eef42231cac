/*
 * Holds two ints and two int arrays, all at Java defaults after construction.
 */
package com.qo.android.pdflib.pdf;

final class SubstitutionTable {
  int size;
  int[] indices;
  int count;
  int[] values;

  private SubstitutionTable() {}

  // Package-level entry point; the argument is not used.
  SubstitutionTable(byte marker) {
    this();
  }
}
