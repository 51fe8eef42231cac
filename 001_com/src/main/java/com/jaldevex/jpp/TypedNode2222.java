/*
 * Holds a value type that can only be replaced while it is void, and only by a type assignable to
 * it; otherwise it throws.
 */
package com.jaldevex.jpp;

public abstract class TypedNode2222 extends ParsedNode {
	public TypedNode2222(TypeInfo type) {
	value_type=type;
}
	TypeInfo value_type;
	@Override public TypeInfo getValueType() {	return value_type;}
	public void setValueType(TypeInfo type) {	
		if (this.value_type==null)
			this.value_type=type;
		else
		{
			if (!this.value_type.isAssignableFrom(type))
				throw new RuntimeException("invalid value type init");
			if (this.value_type==Jpp.void_type)
				this.value_type=type;
		}
	}	
}
