/*
 * Checked message-only exception; OutlineItem logs it and PDFDocument converts it to
 * BadCatalogException.
 */
package com.qo.android.pdflib.pdf;

class SyntaxException extends Exception {
    SyntaxException(String msg) {super (msg);}
}
