package com.qo.android.pdflib.pdf;

/**
 * Type of the dictionary and data parts of an ObjectStream; nothing else is asked of it yet.
 */
final class PdfStream {
}
