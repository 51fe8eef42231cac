/*
 * Base for streams backed directly by a PDF dictionary. The stream is its own source, and
 * subclasses supply start handling and sub-streams.
 */
package com.qo.android.pdflib.pdf;

abstract class DictStream extends FilteredStream {
	private PDFDict dict;
	
	DictStream(final PDFDict dict) {
		this.dict = dict;
	}
	
	abstract int getStart();
	
	abstract void moveStart(final int p0);
	
	@Override
	public PDFDict getDict() {
		return this.dict;
	}
	
	@Override
	DictStream getSource() {
		return this;
	}

	abstract FilteredStream makeSubStream(final int p0, final boolean p1, final int p2, final PDFDict p3);
}
