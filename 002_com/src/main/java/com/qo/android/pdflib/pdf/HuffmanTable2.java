package com.qo.android.pdflib.pdf;

/**
 * Arrays of 17 entries are sized per code length; values hold up to 256 symbols.
 */
final class HuffmanTable2 {
	short[] counts;
	short[] values;
	short[] minCode;
	short[] maxCode;
	short[] valPtr;

	HuffmanTable2() {
		this.counts = new short[17];
		this.values = new short[256];
		this.minCode = new short[17];
		this.maxCode = new short[17];
		this.valPtr = new short[17];
	}

	HuffmanTable2(final byte b) {
		this();
	}
}
