package com.qo.android.pdflib.pdf;

/**
 * Returned by createAction for any unrecognised slash-prefixed action name; it holds no data.
 */
public final class UnknownAction extends AnnotationAction {
	
	UnknownAction() {
	}

}
