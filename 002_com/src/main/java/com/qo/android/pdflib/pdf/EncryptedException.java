/*
 * PDF error with a fixed wrong-or-missing-password message, constructible only within the package.
 */
package com.qo.android.pdflib.pdf;

public class EncryptedException extends PDFException {
   EncryptedException() {
      super("PDF file is encrypted and password is incorrect or not given");
   }
}
