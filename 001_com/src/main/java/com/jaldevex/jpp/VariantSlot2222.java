/*
 * A variant slot made from an index alone, without type or code block.
 */
package com.jaldevex.jpp;

public class VariantSlot2222 extends Variant {
	public VariantSlot2222(int idx) {
		super(null, idx, null);
	}

}
