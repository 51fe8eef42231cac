/*
 * Unchecked exception carrying a message, constructible only inside this package.
 */
package com.qo.android.pdflib.pdf;

class PDFIOException extends RuntimeException {
    PDFIOException(String msg) {super (msg);}
}
