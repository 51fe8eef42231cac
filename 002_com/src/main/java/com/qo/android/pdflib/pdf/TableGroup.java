/*
 * Bundles integer settings, a RangeRecord array and two TableEntry arrays, all at defaults until
 * assigned.
 */
package com.qo.android.pdflib.pdf;

final class TableGroup {
  int stride;
  RangeRecord[] ranges;
  int size;
  int count;
  int start;
  int end;
  int limit;
  int mask;
  TableEntry[] groupsB;
  TableEntry[] groupsA;

  private TableGroup() {}

  // Package-level entry point; the argument is not used.
  TableGroup(byte marker) {
    this();
  }
}
