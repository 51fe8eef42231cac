/*
 * PDF error carrying a caller-supplied message; only package code can construct it.
 */
package com.qo.android.pdflib.pdf;

public class BadCatalogException extends PDFException {
   BadCatalogException(String message) {
      super(message);
   }
}
