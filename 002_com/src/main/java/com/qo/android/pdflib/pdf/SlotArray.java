/*
 * Holds four Placeholder slots, all null at construction.
 */
package com.qo.android.pdflib.pdf;

import java.util.Arrays;

final class SlotArray {
	private Placeholder[] slots;
	
	SlotArray() {
		this.slots = new Placeholder[4];
		Arrays.fill(this.slots, null);
	}
}
