/*
 * Checks a go-to destination, which may be a slash name, a PDFString, or an array checked by
 * Destination; anything else throws.
 */
package com.qo.android.pdflib.pdf;

public final class GoToAction extends AnnotationAction {
	
	GoToAction(final Object destination) throws SyntaxException {
		if (destination instanceof String && ((String)destination).startsWith("/")) {
			((String)destination).substring(1);
			return;
		}
		if (destination instanceof PDFString) {
			((PDFString)destination).getValue();
		}
		else{
			if (!(destination instanceof PdfArray)) {
				throw new SyntaxException("Illegal annotation destination");
			}
			new Destination((PdfArray)destination);
		}
	}
}
