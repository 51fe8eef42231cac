package com.qo.android.pdflib.pdf;

/**
 * Each per-slot array has four entries, all zero or false initially.
 */
final class DecodeState {
	boolean[] flags;
	int bits;
	int count;
	int[] counts;
	int code;
	int len;
	int[] offsets;
	int state;

	private DecodeState() {
		this.flags = new boolean[4];
		this.counts = new int[4];
		this.offsets = new int[4];
	}

	DecodeState(final byte b) {
		this();
	}
}
