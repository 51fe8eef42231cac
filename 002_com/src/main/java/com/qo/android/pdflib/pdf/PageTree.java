/*
 * Reads the document catalog from the xref table and requires a /Pages dictionary with a
 * non-negative /Count. It keeps that count, the outline dictionary and the AcroForm dictionary. A
 * missing or wrongly typed catalog, pages or count throws SyntaxException.
 */
package com.qo.android.pdflib.pdf;

import java.util.Vector;

final class PageTree {
	private PDFDict pages;
	private PdfXrefTable catalog;
	private Vector pageList;
	private int pageCount;
	private PDFDict outlines;
	private PDFDict acroForm;
	
	PageTree(final PdfXrefTable xrefTable) throws SyntaxException {
		this.catalog = xrefTable;
		final Object rootRef = this.catalog.getRootRef();
		if (!(rootRef instanceof PDFDict)) {
			throw new SyntaxException("Catalog object is wrong type");
		}
		final PDFDict pdfDict = (PDFDict)rootRef;
		final Object resolved = pdfDict.getResolved("/Pages");
		if (!(resolved instanceof PDFDict)) {
			throw new SyntaxException("Top-level pages object is wrong type");
		}
		this.pages = (PDFDict)resolved;
		final Object resolved2 = this.pages.getResolved("/Count");
		if (!(resolved2 instanceof Number)) {
			throw new SyntaxException("Page count in top-level pages object is wrong type");
		}
		// A non-integer count is truncated by intValue.
		final int intValue = ((Number)resolved2).intValue();
		if (intValue < 0) {
			throw new SyntaxException("Page count in top-level pages object is out of range");
		}
		this.pageCount = intValue;
		this.pageList = new Vector();
		pdfDict.getResolved("/Dests");
		Object resolved3 = pdfDict.getResolved("/Names");
		if (resolved3 instanceof PDFDict) {
			((PDFDict)resolved3).getResolved("/Dests");
		}
		resolved3 = pdfDict.getResolved("/URI");
		if (resolved3 instanceof PDFDict) {
			final Object resolved4 = ((PDFDict)resolved3).getResolved("/Base");
			if (resolved4 instanceof PDFString) {
				((PDFString)resolved4).getValue();
			}
		}
		resolved3 = pdfDict.getResolved("/Metadata");
		// outlines stays null unless /Outlines resolves to a dictionary.
		this.outlines = null;
		final Object resolved5 = pdfDict.getResolved("/Outlines");
		if (resolved5 instanceof PDFDict) {
			this.outlines = (PDFDict) resolved5;
		}
		this.acroForm = null;
		resolved3 = pdfDict.getResolved("/AcroForm");
		if (resolved3 instanceof PDFDict) {
			this.acroForm = (PDFDict)resolved3;
			final PdfToken pdfToken = new PdfToken();
			// getRaw keeps the unresolved entry, so when the form is stored by reference, that
			// reference is saved under "AcroFormRef".
			pdfToken.value = pdfDict.getRaw("/AcroForm");
			if (pdfToken.value instanceof PDFRef) {
				this.acroForm.putValue("AcroFormRef", pdfToken);
			}
		}
	}
	
	int getPageCount() {
		return this.pageCount;
	}
	
	PDFDict getOutlines() {
		return this.outlines;
	}
}
