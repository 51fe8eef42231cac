/*
 * Holds four encoding slots, all null after construction; nothing here fills them.
 */
package com.qo.android.pdflib.pdf;

import java.util.Arrays;

final class EncodingTable {
  private NamedEncoding[] encodings;

  EncodingTable() {
    encodings = new NamedEncoding[4];
    Arrays.fill(encodings, null);
  }
}
