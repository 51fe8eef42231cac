/*
 * Holds no data and has no behaviour.
 */
package com.qo.android.pdflib.pdf;

final class Placeholder {
	
	Placeholder() {
	}
}
