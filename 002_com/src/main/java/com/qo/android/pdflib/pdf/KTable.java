package com.qo.android.pdflib.pdf;

import java.util.Arrays;

/**
 * Holds a fixed number of KEntry slots, all null after construction.
 */
final class KTable {
	private int size;
	private KEntry[] entries;
	
	KTable(final int size) {
		this.size = size;
		Arrays.fill(this.entries = new KEntry[this.size], null);
	}
}
