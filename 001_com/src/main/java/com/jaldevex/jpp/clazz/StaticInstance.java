/*
 * Variant for a class's static part, printed as an expression naming that class's static object.
 * Its own variant type is Jpp.class_type, and class_type holds the target class.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;

final public class StaticInstance extends Variant {
	boolean isSelf;
	TypeInfo class_type;
	private boolean isRaw;
	public StaticInstance(TypeInfo value_type, boolean isSelf, boolean isRaw)
	{
		super(Jpp.class_type, -1, null);
		this.class_type = value_type;
		this.isSelf = isSelf;
		this.isRaw = isRaw;
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof StaticInstance) {
			return ((StaticInstance)obj).getValueType().equals( getValueType());
		}
		return false;
	}
	/**
	 * For an interface access type, an as__<name>$() cast is appended.
	 */
	public String toString(TypeInfo access_type)
	{
		String self = toString();
		if(access_type.isInterface())
			self = self + "->as__" + access_type.getClassName() + "$()";
 
		return self;
	}
	public TypeInfo getStaticType()
	{
		return class_type;
	}
	/**
	 * Self prints as "pStatic", array classes go through importClass$, and raw instances use the
	 * pRawStatic$ prefix.
	 */
	public String toString()
	{
		if(isSelf)
			return "pStatic";
		if(class_type.getDimension() > 0)
			return class_type.getClassName() + "::importClass$()";
		if(this.isRaw) 
			return "pRawStatic$" + class_type.getClassName();			
		return "pStatic$" + class_type.getClassName();
			
	}
	
	/**
	 * A raw instance reports the generic class type instead of its target class.
	 */
	public TypeInfo getValueType()
	{
		if(isRaw)
			return Jpp.class_type;
		return class_type;
	}
	
}
