/*
 * Checks a launch action: /F must be a valid file spec, or else /Unix must be a dictionary holding
 * one.
 */
package com.qo.android.pdflib.pdf;

final class LaunchAction extends AnnotationAction {
	
	LaunchAction(final PDFDict pdfDict) throws SyntaxException {
		final Object resolved = pdfDict.getResolved("/F");
		if (resolved != null) {
			// getFileSpec throws when the spec is neither a string nor a usable dictionary.
			getFileSpec(resolved);
		}
		else {
			final Object resolved2 = pdfDict.getResolved("/Unix");
			if (!(resolved2 instanceof PDFDict)) {
				throw new SyntaxException("Bad launch-type link action");
			}
			final PDFDict pdfDict2 = (PDFDict)resolved2;
			getFileSpec(pdfDict2.getResolved("/F"));
			final Object resolved3 = pdfDict2.getResolved("/P");
			if (resolved3 instanceof PDFString) {
				((PDFString)resolved3).getValue();
			}
		}
	}
}
