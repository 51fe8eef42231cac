/*
 * Holds one name string in a package-visible field.
 */
package com.qo.android.pdflib.pdf;

final class PDFName {
	String name;

	PDFName(String str) {
		name = str;
	}
}
