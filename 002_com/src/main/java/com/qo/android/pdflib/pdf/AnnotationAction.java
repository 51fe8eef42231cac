/*
 * Converts a PDF link action dictionary into one of the action subclasses, chosen by its /S name,
 * and turns file specifications into platform path strings. createAction checks that the input is
 * a dictionary and picks a subclass. Each subclass constructor then validates its own keys and
 * throws SyntaxException on bad input. getFileSpec is shared by the launch and remote go-to
 * actions.
 */
package com.qo.android.pdflib.pdf;

public abstract class AnnotationAction {
	
	static AnnotationAction createAction(final Object action, final String baseURI) throws SyntaxException {
		final Object type;
		if (!(action instanceof PDFDict)) {
			throw new SyntaxException("Bad annotation action");
		}
		final PDFDict dict = (PDFDict)action;
		// Names are compared with ==, by reference, so a branch matches only when the resolved
		// name is the same String instance as the literal.
		if ((type = dict.getResolved("/S")) == "/GoTo") {
			final Object dest = dict.getResolved("/D");
			try {
				return new GoToAction(dest);
			} catch (SyntaxException e1) {
				return null;
			}
		}
		if (type == "/GoToR") {
			return new RemoteGoToAction(dict.getResolved("/F"), dict.getResolved("/D"));
		}
		if (type == "/Launch") {
			return new LaunchAction(dict);
		}
		if (type == "/URI") {
			return new UriAction(dict.getResolved("/URI"), baseURI);
		}
		if (type == "/Named") {
			return new NamedAction(dict.getResolved("/N"));
		}
		if (type == "Movie") {
			return new MovieAction(dict.getResolved("/Annot"), dict.getResolved("/T"));
		}
		// Any other slash-prefixed name gives an UnknownAction; a non-string /S throws.
		if (!(type instanceof String) || !((String)type).startsWith("/")) {
			throw new SyntaxException("Bad annotation action");
		}
		((String)type).substring(1);
		return new UnknownAction();
	}
	
	static String getFileSpec(final Object obj) throws SyntaxException {
		int n = 0;
		// The host OS decides which key is tried first: /DOS on Windows, /Unix elsewhere, with /F
		// as the fallback for either.
		final String property = System.getProperty("os.name");
		final boolean b = property != null && property.startsWith("Windows");
		Object resolved;
		StringBuffer sb;
		if (obj instanceof PDFString) {
			sb = new StringBuffer(((PDFString)obj).getValue());
		}
		else {
			if (!(obj instanceof PDFDict)) {
				sb = null;
			}
			else {
				final PDFDict pdfDict = (PDFDict)obj;
				if (b) {
					resolved = pdfDict.getResolved("/DOS");
				}
				else {
					resolved = pdfDict.getResolved("/Unix");
				}
				if (!(resolved instanceof PDFString)) {
					resolved = pdfDict.getResolved("/F");
				}
				if (resolved instanceof PDFString) {
					sb = new StringBuffer(((PDFString)resolved).getValue());
				}
				else {
					sb = null;
				}
			}
		}
		if (sb == null) {
			throw new SyntaxException("Illegal file spec in link");
		}
		// On Windows, convert the PDF file path into a drive or UNC path with backslashes
		if (b) {
			// n is how many leading characters the final loop leaves unconverted; a relative "a/b"
			// keeps n = 0 and becomes "a\b".
			if (sb.charAt(0) != '/') {
				n = 0;
			}
			else if (sb.length() >= 2 && sb.charAt(1) == '/') {
				n = 0;
				sb.deleteCharAt(0);
			}
			else if (sb.length() >= 2 
					&& ((sb.charAt(1) >= 'a' && sb.charAt(1) <= 'z') 
							|| (sb.charAt(1) >= 'A' && sb.charAt(1) <= 'Z')) 
							&& (sb.length() == 2 || sb.charAt(2) == '/')) {
				sb.setCharAt(0, sb.charAt(1));
				sb.setCharAt(1, ':');
				n = 2;
			}
			else {
				// "/host/share" finds an unescaped slash at index 5, becomes "\\host/share", then
				// "\\host\share".
				int i = 2;
				while (i < sb.length()) {
					if (sb.charAt(i - 1) != '\\' && sb.charAt(i) == '/') {
						break;
					}
					++i;
				}
				n = 0;
				if (i < sb.length()) {
					sb.setCharAt(0, '\\');
					sb.insert(0, '\\');
					n = 2;
				}
			}
			for (int j = n; j < sb.length(); ++j) {
				if (sb.charAt(j) == '/') {
					sb.setCharAt(j, '\\');
				}
				else if (sb.charAt(j) == '\\' && j + 1 < sb.length() && sb.charAt(j + 1) == '/') {
					sb.deleteCharAt(j);
				}
			}
		}
		return sb.toString();
	}
}
