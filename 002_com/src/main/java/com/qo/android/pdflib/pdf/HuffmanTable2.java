package com.qo.android.pdflib.pdf;

/**
 * Arrays of 17 entries are sized per code length; symbols hold up to 256 byte values.
 */
final class HuffmanTable2 {
	byte[] counts;
	byte[] symbols;
	short[] firstCodes;
	short[] maxCodes;
	short[] offsets;

	private HuffmanTable2() {
		this.counts = new byte[17];
		this.symbols = new byte[256];
		this.firstCodes = new short[17];
		this.maxCodes = new short[17];
		this.offsets = new short[17];
	}

	HuffmanTable2(final byte b) {
		this();
	}
}
