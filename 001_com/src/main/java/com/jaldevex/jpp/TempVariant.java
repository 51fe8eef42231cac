/*
 * Models a temporary variable during type inference, whose type comes from the nodes whose values
 * flow into it, kept in aInheritedVar. assignValue records each source, and addInheritVariant
 * replaces a temp that has several sources with those sources. validateValueType then gathers all
 * transitive origins, settles the temp's type from them, casts the sources to it, and clears the
 * shared-local flags when every source agrees.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.code.CodeBlock;

import java.util.HashMap;

public class TempVariant extends Variant
{
	public boolean nameConflict;
	boolean isUnique;
	/**
	 * Shared by all instances; it is safe to share because additions replace the array rather than
	 * change it.
	 */
	private static ParsedNode[] emptyValues=new ParsedNode[0];
	protected ParsedNode[] aInheritedVar=emptyValues;
public TempVariant(int idx, CodeBlock location, boolean isUnique){
	// Unique temps are offset by 2000, so idx 3 becomes index 2003.
	super(null, isUnique?idx+2000:idx, location);
	if (CodeAttribute.debug_stop<65535) {
		if (idx==0)
			System.out.print("");
	}								
	this.isUnique=isUnique;
}

@Override public boolean isTemporary()
{
	return true;
}
@Override public boolean isMultiInherited(){
	if (aInheritedVar.length>1)
		return true;
	return false;
}

@Override public boolean isGCSafe()
{
	Jpp.Assert(false);
	return false;
}

@Override
public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessType) {
		return super.getAssignedValue().getGenericTypeByIndex(typeIndex, accessType);
}
public boolean isUniqueVariant()
{
	return this.isUnique;
}

/**
 * If the known type cannot be assigned to the accessed type, the temp is re-typed to it, with an
 * assertion that each source fits. When super accepts the type, every source is cast to it.
 */
protected boolean addAcessedType(TypeInfo type)
{	
	TypeInfo t=this.getAssignedType();
	if (!t.isUnknownType())
		if (!type.isAssignableFrom(t))
		{
			for (ParsedNode v: this.aInheritedVar)
			{
				Jpp.Assert(v.getAssignedType()==Jpp.void_type || type.isAssignableFrom(v.getAssignedType()));
			}
			super.resetAssignTypeCritical(type, true);
		}
	if (super.addAcessedType(type))
	{
		for (ParsedNode v: this.aInheritedVar)
			v.check_cast(type);
		return true;
	}
	return false;
}
/**
 * The value is recorded as a source before the super call. When resolution is deferred it is
 * recorded again through addInheritVariant, which also pulls in the sources of a temp that has
 * several; duplicates are dropped.
 */
public void assignValue(ParsedNode value, boolean resolveTypeNow) {
	if (this.getIndex()==2006)
		System.out.print("");
	Jpp.Assert(!(this instanceof JointVariant));
	addInheritVariant0(value);
	super.assignValue(value, resolveTypeNow);
	if (!resolveTypeNow)
		addInheritVariant(value);
}
/**
 * When no type has been assigned and super gives void, the value type of the first source whose
 * value type isn't void is used.
 */
@Override
public TypeInfo getValueType()
{
	TypeInfo t=super.getValueType();
	if (this.getAssignedType()!=Jpp.void_type)
		return t;
	if (t==Jpp.void_type)
	{
		for (ParsedNode v: this.aInheritedVar)
		{
			TypeInfo t2=v.getValueType();
			if (t2!=Jpp.void_type){
				t=t2;
				break;
			}
		}	
		Jpp.Assert(t!=Jpp.void_type);
		return t;
	}
	return t;
}

public void addInheritVariant(ParsedNode rookie)
{
	Jpp.debug(-1,getIndex());
	Variant var=rookie.asVariant();
	if(var instanceof TempVariant && var.isMultiInherited())
	{
		TempVariant jv=(TempVariant)var;
		for (ParsedNode v: jv.aInheritedVar){
			addInheritVariant0(v);
		} 
	} 
	else
		addInheritVariant0(rookie);
}
/**
 * Duplicates are found by identity, and each append copies the array into one a slot longer.
 */
private void addInheritVariant0(ParsedNode rookie)
{
	Jpp.Assert(rookie!=this);
	rookie.asVariant();
	for (ParsedNode v2: this.aInheritedVar)
		if (v2==rookie)
			return;
	ParsedNode[] newSenior=new ParsedNode[this.aInheritedVar.length+1];
	System.arraycopy(this.aInheritedVar, 0, newSenior, 0, this.aInheritedVar.length);
	newSenior[this.aInheritedVar.length]=rookie;
	this.aInheritedVar=newSenior;			
}
/**
 * The map acts as a visited set: sources are walked only on the first visit, so cycles between
 * temps end.
 */
public void collectOriginValue(HashMap values)
{
	Object prev=values.put(this,this);
	if(prev==null){
		for (ParsedNode v2: this.aInheritedVar)
			v2.collectOriginValue(values);	
	}
}
/**
 * Origins' assigned types are tried first, then their value types if the type is still unknown;
 * the second argument is true only when there is exactly one direct source.
 */
public void validateValueType(){
	Jpp.debug(-2,getIndex());
	HashMap<ParsedNode,ParsedNode> values=new HashMap();	 
	this.collectOriginValue(values);
	for (ParsedNode v:values.values())
		if (v!=this)
			super.assignValueType(v.getAssignedType(), this.aInheritedVar.length==1);
	if (this.getAssignedType().isUnknownType())
		for (ParsedNode v:values.values())
			if (v!=this)
				super.assignValueType(v.getValueType(), this.aInheritedVar.length==1);
	
	if (this.getAssignedType().isPrimitive())
	{
		for (ParsedNode v: this.aInheritedVar)
		{
			Variant var=v.asVariant();
			if (var!=null) {
				var.assignValueType(this.getAssignedType(), this.aInheritedVar.length==1);
			}
		}
		return;
	}
	// Starts false for index 0 in a non-static method, so the flags are never cleared there.
	boolean allSame=getIndex()!=0 || CodeAttribute.currMethod.isStatic();
	for (ParsedNode v: this.aInheritedVar)
	{		
		if (v.getAssignedType()!=this.getAssignedType())
			allSame=false;
		else {
			Variant var=v.asVariant();
			if (var!=null)
			{
				if (var.getArgType()!=this.getAssignedType())
					allSame=false;
			}
		}
		v.check_cast(this.getAssignedType());
	}
	if (allSame)
	{
		for (ParsedNode v: this.aInheritedVar)
		{
			Variant var=v.asVariant();
			if (var!=null)
				var.setSharedLocal(false);
		}
		super.setSharedLocal(false);		
	} 
}
/**
 * Fails if any source fails; if all pass, an Object-typed temp is narrowed to the interface.
 */
@Override
public boolean checkStaticCast(TypeInfo type) {
	for (ParsedNode v: this.aInheritedVar)
	{
		if (!v.checkStaticCast(type))
			return false;
	}
	if (getAssignedType()==Jpp.object_type && type.isInterface())
		super.resetAssignTypeCritical(type, true);
	return true;
}

}
