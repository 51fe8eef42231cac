/*
 * Mutable record of a kind, a value and flags; value starts at -1 and the others at zero.
 */
package com.qo.android.pdflib.pdf;

final class ScanState {
  byte kind;
  int value;
  short flags;

  ScanState() {
    value = -1;
    flags = 0;
    kind = 0;
  }
}
