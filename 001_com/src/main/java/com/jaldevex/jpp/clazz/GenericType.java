/*
 * Wraps another class type and forwards init, assignability, type intersection, variant naming and
 * inheritance optimization to it, so in those checks the wrapper behaves like the wrapped class.
 * It is built with a null argument to Clazz, and its text form is _NULL_ rather than the wrapped
 * class's name.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.TypeInfo;

class GenericType extends Clazz {
	Clazz orgType;
	GenericType(Clazz orgType){
		super(null);
		this.orgType = orgType;
	}
	
	public ClassInfo init(){ return orgType.init(); }
	public boolean isAssignableFrom(TypeInfo peer_type){ return orgType.isAssignableFrom(peer_type); }
	public boolean isAssignableFrom(ClassInfo peerClazz){ return orgType.isAssignableFrom(peerClazz); }
	public TypeInfo intersectType(TypeInfo peer){ return orgType.intersectType(peer);  }
	public final String getVariantName(int idx, boolean useFullName){ return orgType.getVariantName(idx, useFullName); }
	public String toString(){ return "_NULL_"; }
	public ClassInfo optimizeInheritance(){ return orgType.optimizeInheritance(); }

}
