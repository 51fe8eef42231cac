/*
 * Variants that print as a fixed name: SpecialVariant prints the name given at construction, and
 * Self is an argument variant printed as "self".
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.code.CodeBlock;

public class SpecialVariant extends Variant {

	String name;

	public SpecialVariant(TypeInfo value_type, int idx, String name) {
		super(value_type, idx, null);
		this.name = name;
	}
	
	public String toString(){
		return name;
	}

	public static class Self extends ArgVariant{

		public Self(TypeInfo value_type, int idx, CodeBlock block) {
			super(value_type, idx, block);
			super.setArgName("self");
		}

		public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessType){
			// Generic lookup initialises the class of the value type and delegates to it, passing
			// null as the third argument.
			return getValueType().asClazz().init().getGenericTypeByIndex(typeIndex, accessType, null);
		}
		
		public String toString(){
			return "self";
		}
	
	}


}
