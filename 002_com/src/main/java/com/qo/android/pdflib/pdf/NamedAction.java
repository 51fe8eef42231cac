/*
 * Checks that a named action is a PDF name, a String starting with a slash, and throws
 * SyntaxException for anything else.
 */
package com.qo.android.pdflib.pdf;

public final class NamedAction extends AnnotationAction {
	
	/**
	 * The action's name (e.g. "/NextPage") must be a name object.
	 */
	NamedAction(final Object name) throws SyntaxException {
		if (!(name instanceof String) || !((String)name).startsWith("/")) {
			throw new SyntaxException("Bad named action");
		}
		((String)name).substring(1);
	}
}
