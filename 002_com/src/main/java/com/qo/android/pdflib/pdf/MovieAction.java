package com.qo.android.pdflib.pdf;

/**
 * Needs either an Annot reference or a T string; missing both throws.
 */
final class MovieAction extends AnnotationAction {
	
	MovieAction(final Object o, final Object o2) throws SyntaxException {
		if (!(o instanceof PDFRef)) {
			if (!(o2 instanceof PDFString)) {
				throw new SyntaxException("Movie action is missing both the Annot and T keys");
			}
			((PDFString)o2).getValue();
		}
	}
}
