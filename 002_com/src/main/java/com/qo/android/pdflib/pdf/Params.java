/*
 * Holds one component's id, sampling factors, quantization table and previous DC value.
 */
package com.qo.android.pdflib.pdf;

final class Params {
	int id;
	int hSample;
	int vSample;
	int quantTable;
	int prevDc;

	Params() {
	}

	Params(final byte b) {
		this();
	}
}
