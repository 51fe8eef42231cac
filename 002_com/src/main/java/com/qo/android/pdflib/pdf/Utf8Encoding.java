/*
 * Encoding whose name is fixed to "UTF-8", with nothing else added.
 */
package com.qo.android.pdflib.pdf;

final class Utf8Encoding extends NamedEncoding {
  Utf8Encoding() {
    super("UTF-8");
  }
}
