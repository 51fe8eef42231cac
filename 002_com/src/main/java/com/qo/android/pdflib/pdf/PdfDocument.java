/*
 * Wraps a PDFDocument behind open, page count and close. The constructor must run first, because
 * it sets up the configuration and standard fonts.
 */
package com.qo.android.pdflib.pdf;

public final class PdfDocument {
	
	private PDFDocument document;
	
	public PdfDocument(final String resPath) {
		PdfConfig.initialize(resPath);
		StandardFonts.init();
	}
	
	public int getPageCount() {
		if (this.document == null) 
			throw new NullPointerException();
		return this.document.getPageCount();
	}

	public void close() {
		if (this.document != null) {
			this.document.close();
			this.document = null;
		}
	}

	public void open(String filePath, String password)
			throws BadCatalogException, DamagedException, EncryptedException, OpenFileException {
		// Clearing first leaves the field null if the open throws.
		this.document = null;
		this.document = new PDFDocument(filePath, password, password, null);
	}
	

}
