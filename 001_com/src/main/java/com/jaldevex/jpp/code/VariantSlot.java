/*
 * Hashtable that also carries a volatile flag, which markVolatile sets and isVolatile reports; put
 * stores every key and value unchanged.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.SpecialVariant;

import java.util.Hashtable;

public class VariantSlot extends Hashtable {
	private boolean isVolatile;
	
	public VariantSlot(){}

	public void markVolatile() {
		isVolatile = true;
	}
	
	public boolean isVolatile() {
		return isVolatile;
	}

	public Object put(Object key,Object v) {
		if (v instanceof SpecialVariant.Self)
			return super.put(key, v);
		return super.put(key, v);
	}
}
