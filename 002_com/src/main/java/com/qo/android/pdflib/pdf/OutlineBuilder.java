/*
 * Given a dictionary, reads its top-level outline entries from /First up to /Last; other inputs
 * are ignored and the resulting list is discarded.
 */
package com.qo.android.pdflib.pdf;

/**
 * Traverses the document outline.
 */
final class OutlineBuilder {

    OutlineBuilder(Object pdfNode, PdfXrefTable xref) {
        if (pdfNode instanceof PDFDict)
            OutlineItem.readSiblings(((PDFDict) pdfNode).getRaw("/First"), ((PDFDict) pdfNode).getRaw("/Last"), xref);
    }
}
