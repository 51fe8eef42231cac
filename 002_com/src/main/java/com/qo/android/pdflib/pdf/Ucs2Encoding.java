/*
 * Encoding whose name is fixed to "UCS-2", with nothing else added.
 */
package com.qo.android.pdflib.pdf;

final class Ucs2Encoding extends NamedEncoding {
  Ucs2Encoding() {
    super("UCS-2");
  }
}
