/*
 * Checked exception carrying a message, constructible only inside this package.
 */
package com.qo.android.pdflib.pdf;

public class PDFException extends Exception {
    PDFException(String s) {super (s);}
}
