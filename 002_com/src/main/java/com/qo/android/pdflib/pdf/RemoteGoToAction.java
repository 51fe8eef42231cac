/*
 * Checks the file spec first, then the destination, using the same rules as a local go-to.
 */
package com.qo.android.pdflib.pdf;

final class RemoteGoToAction extends AnnotationAction {
	
	RemoteGoToAction(final Object obj, final Object o) throws SyntaxException {
		getFileSpec(obj);
		if (o instanceof String && ((String)o).startsWith("/")) {
			((String)o).substring(1);
			return;
		}
		if (o instanceof PDFString) {
			((PDFString)o).getValue();
		}
		else{
			if (!(o instanceof PdfArray)) {
				throw new SyntaxException("Illegal annotation destination");
			}
			new Destination((PdfArray)o);
		}
	}
}
