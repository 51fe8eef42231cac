/*
 * PDFException subtype carrying a message; only this package constructs it.
 */
package com.qo.android.pdflib.pdf;

public class OpenFileException extends PDFException {
   OpenFileException(String msg) {
      super(msg);
   }
}
