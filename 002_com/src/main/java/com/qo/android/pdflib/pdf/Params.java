package com.qo.android.pdflib.pdf;

/**
 * Five integer fields, all zero at creation.
 */
final class Params {
	int paramA;
	int paramB;
	int paramC;
	int paramD;
	int paramE;

	private Params() {
	}

	Params(final byte b) {
		this();
	}
}
