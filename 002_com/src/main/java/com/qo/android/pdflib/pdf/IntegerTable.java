/*
 * Maps string keys to boxed int values in a Hashtable; put replaces any earlier value for the same
 * key.
 */
package com.qo.android.pdflib.pdf;

import java.util.Hashtable;

final class IntegerTable {
	private Hashtable<String, Integer> table;
	
	IntegerTable() {
		this.table = new Hashtable<String, Integer>();
	}
	
	void put(final String key, final int value) {
		this.table.put(key, new Integer(value));
	}
}
