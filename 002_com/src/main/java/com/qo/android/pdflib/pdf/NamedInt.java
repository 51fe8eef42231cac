/*
 * Pairs an int value with a name.
 */
package com.qo.android.pdflib.pdf;

final class NamedInt {
	int value;
	String name;
	
	NamedInt(final int value, final String name) {
		this.value = value;
		this.name = name;
	}
}
