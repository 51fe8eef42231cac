/*
 * Accepts a link action only when its URI is a PDFString, throwing SyntaxException for any other
 * object.
 */
package com.qo.android.pdflib.pdf;

public final class UriAction extends AnnotationAction {
	
	/**
	 * The URI must be a string; like the other actions, nothing is kept, so baseURI is not
	 * applied.
	 */
	UriAction(final Object uri, final String baseURI) throws SyntaxException {
		if (!(uri instanceof PDFString)) {
			throw new SyntaxException("Illegal URI-type link");
		}
		((PDFString)uri).getValue();
	}
}
