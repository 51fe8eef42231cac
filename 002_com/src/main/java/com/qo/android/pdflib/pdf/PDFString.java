/*
 * Holds an immutable string value taken from a buffer or a char-array prefix. toString wraps it in
 * parentheses.
 */
package com.qo.android.pdflib.pdf;

public final class PDFString {
	private String value;

	PDFString(StringBuffer buf) {
		value = buf.toString();
	}

	PDFString(char[] chars, int length) {
		value = new String(chars, 0, length);
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return "(" + value + ")";
	}
}
