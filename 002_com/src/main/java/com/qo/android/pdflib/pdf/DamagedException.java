/*
 * PDF error with a fixed damaged-file message, constructible only within the package.
 */
package com.qo.android.pdflib.pdf;

public class DamagedException extends PDFException {
   DamagedException() {
      super("PDF file is damaged and couldn\'t be repaired");
   }
}
