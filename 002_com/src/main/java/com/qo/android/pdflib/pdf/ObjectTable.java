/*
 * Keeps parallel arrays of offsets, types and generations, indexed by entry number, with count as
 * their shared length. getEntry packs one row into a ScanState.
 */
package com.qo.android.pdflib.pdf;

import java.util.Arrays;

final class ObjectTable {
	public int count;
	public int[] offsets;
	public short[] types;
	public byte[] generations;

	ObjectTable() {
		this.count = 0;
	}

	ScanState getEntry(final int n) {
		final ScanState scanState = new ScanState();
		scanState.value = this.offsets[n];
		scanState.flags = this.types[n];
		scanState.kind = this.generations[n];
		return scanState;
	}

	/**
	 * Always reallocates to exactly n, so n must be at least count. Growing from 3 to 5 copies
	 * rows 0 to 2 and gives rows 3 and 4 offset -1.
	 */
	void ensureCapacity(final int n) {
		final int[] offsets = new int[n];
		final short[] types = new short[n];
		final byte[] generations = new byte[n];
		if (this.count > 0) {
			System.arraycopy(this.offsets, 0, offsets, 0, this.count);
			System.arraycopy(this.types, 0, types, 0, this.count);
			System.arraycopy(this.generations, 0, generations, 0, this.count);
		}
		Arrays.fill(offsets, this.count, n, -1);
		Arrays.fill(types, this.count, n, (short)0);
		Arrays.fill(generations, this.count, n, (byte)0);
		this.offsets = offsets;
		this.types = types;
		this.generations = generations;
		this.count = n;
	}
}
