/*
 * Type of the null literal. It is assignable to and from any type, is its own array type, gives
 * the peer on intersection, and prints as the object type. It has no class info, so init and
 * optimizeInheritance return null.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;

class NullType extends Clazz
{
	NullType()
	{
		super( null);
	}

	public ClassInfo init() {
		return null;
	}
	
	public TypeInfo makeArrayType( int dimension)
	{
		return this;
	}
	public boolean isAssignableFrom(TypeInfo peer_type)
	{
		return true;
	}
	public boolean isAssignableFrom(ClassInfo peerClazz)
	{
		return true;
	}
	public TypeInfo intersectType(TypeInfo peer)
	{
		return peer;
	}
	public final String getVariantType() 
	{
		return Jpp.object_type.getVariantType();
	}
	public final String getVariantName(int idx, boolean useFullName) 
	{
		return Jpp.object_type.getVariantName(idx, useFullName);
	}
	public ClassInfo optimizeInheritance()
	{
		return null;
	}
}
