/*
 * Holds per-scan decoding fields: four flags, four DC and four AC table numbers, and the spectral
 * and successive values; the byte constructor only delegates.
 */
package com.qo.android.pdflib.pdf;

final class DecodeState {
	boolean[] flags;
	int spectralStart;
	int count;
	int[] dcTables;
	int spectralEnd;
	int successiveHigh;
	int[] acTables;
	int successiveLow;

	DecodeState() {
		this.flags = new boolean[4];
		this.dcTables = new int[4];
		this.acTables = new int[4];
	}

	DecodeState(final byte b) {
		this();
	}
}
