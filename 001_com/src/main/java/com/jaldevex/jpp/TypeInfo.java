/*
 * Describes a type for the translator: its names, assignability, array forms and spelling in
 * generated native code. Subclasses supply names, assignability and intersection; the defaults
 * here describe a non-primitive reference taking one 4-byte slot. Array types are made lazily and
 * cached in a chain through arrayType. Equality is by identity.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;

public abstract class TypeInfo
{
public abstract String getClassPath();
public abstract String getPackageName();
public abstract String getClassName();
public abstract String getBaseName();
protected abstract String getJavaNameOfBaseType();
public String getFilePath() {
	return getClassPath();
}
public boolean isUnknownType(){
	if (this==Jpp.void_type || this==Jpp.null_type)
		return true;
	return false;
}
/**
 * Appends "[]" per dimension: base "int" with dimension 2 gives "int[][]".
 */
public String getJavaName(){
	String s=getJavaNameOfBaseType();
	for (int i=getDimension();--i>=0;)
		s+="[]";
	return s;
}
	/**
	 * Caches the type one dimension higher; makeArrayType fills it in.
	 */
	private TypeInfo arrayType;
	public TypeInfo getBaseType(){
	return this;
}
public boolean isPrimitive(){
	return false;
}
public boolean isInterface(){
	return false;
}

public abstract boolean isAssignableFrom(TypeInfo peer_type);
public boolean isAssignableFrom(TypeInfo peer_type, boolean checkConversionPriority){
	return this.isAssignableFrom(peer_type);
}
public boolean testAssignableFrom(TypeInfo peer_type)
{
	return testAssignableFrom(peer_type, !Jpp.noStrictTypeCheck);
}
/**
 * Types that cannot be compiled always pass. Without strict checking, a failing assignment is
 * still allowed when the reverse direction holds, and it is logged if verbose.
 */
public boolean testAssignableFrom(TypeInfo peer_type, boolean strictTypeCheck)
{
	if (this.isCompilable() && peer_type.isCompilable())
	{
		boolean res=isAssignableFrom(peer_type);
		if (res==false && strictTypeCheck==false && peer_type.isAssignableFrom(this))
		{
			if (Jpp.verbose)
				System.err.println("Unsafe casting "+peer_type+" -> "+this+" in "+CodeAttribute.currMethod);
			return true;
		} 
		return res;
	}
	return true;
}
public char getVarKind() {
	return 'L';
}

/**
 * For dimension 2 it makes or reuses this.arrayType = ArrayType(this,1), then that type's
 * arrayType = ArrayType(this,2); negative dimensions fail the assertion.
 */
public TypeInfo makeArrayType(int dimension)
{
	if (dimension==0)
		return this;
	Jpp.Assert(dimension>0);
	TypeInfo array_t=this;
	int i=0;
	while (i++<dimension)
	{
		if (array_t.arrayType==null)
			array_t.arrayType=new ArrayType(this,i);			
		array_t=array_t.arrayType;
	}
	return array_t;
}

public int getDimension(){
	return 0;
}
public String getParamType(){
	return getVariantType();
}
public String getReturnType(){
	return getVariantType();
}
public String getCppArgType(){
	return getVariantType();
}
public abstract String getVariantType();
public abstract String getVariantName(int index, boolean isLocal);
public char getStackVariantKind(){
	return 'L';
}
public int getStackVariantSize(){
	return 1;
}
public int getCppTypeSize(){
	return 4;
}
public String getCastingType(TypeInfo valueType, String var){
	return "(("+getVariantType()+")"+var+")";
}

/**
 * Consistent with equals, since equal objects are the same object.
 */
public int hashCode() {
	return getBaseType().getClassPath().hashCode()+getDimension();
}
public boolean equals(Object obj){
	if (this==obj)
		return true;
	return false;
}
public abstract TypeInfo intersectType(TypeInfo peer_type);
public String toString() {	return getBaseType().getClassPath();}
/**
 * Builds a wrapper string: "void" for a kind-'V' primitive, "VAL$(t)" for other primitives,
 * "JOBJ$", "GENERIC$" or "PTR$" around the class name, and "ARRAY$(2, b)" for a two-dimensional
 * array of base name b.
 */
public String getJniType$(boolean isVolatile)
{
	String nativeType=getVariantType();
	int dim=getDimension();
	if (isPrimitive() && dim<=0)
	{
		if (getStackVariantKind()=='V')
			return "void";
		if (nativeType==null)
			nativeType=this.getClassName();
		return "VAL$("+(isVolatile?"volatile "+nativeType : nativeType)+")";
	}
	String t;
	// Any non-primitive type with dimension 0 must be a Clazz, or the cast throws.
	if (dim==0 && ((Clazz)this).isForienClass())				
		t="JOBJ$(";
	else
		if (this==Jpp.generic_type)
			t="GENERIC$(";
		else
		{
			if (getDimension()>0)
			{
				t="ARRAY$("+getDimension()+", ";
				TypeInfo ti=getBaseType();
				if (ti.isPrimitive())
					t+= ti.getBaseName()+")";
				else
					t+=ti.getClassName()+")";
				return t;					
			} 
			else
				t="PTR$(";						
		}
	return t+getClassName()+")";
}
public boolean isReflectionClass()
{
	return false;
}
public String getJniReturnType$(){
	return "Object";
}
public boolean isForienClass(){
	return false;
}
public Clazz asClazz(){
	return null;
}
public TypeInfo getComponentType() {
	return null;
}
public int compareConversionPriority(TypeInfo t) {
	return 0;
}
public boolean isCompilable()
{
	return true;
}
/**
 * Unlike isAssignableFrom, this rejects any pair of distinct types where either one is primitive.
 */
public boolean isExactAssignableFrom(TypeInfo type)
{
	if (this==type)
		return true;
	if (this.isPrimitive()|| type.isPrimitive())
		return false;
	return this.isAssignableFrom(type);
}
}
