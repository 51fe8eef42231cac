package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;

import java.util.HashMap;

/* Variant Infomation for Parser */
abstract public class ParsedNode {
	
	public abstract TypeInfo getValueType();
	
	public TypeInfo getGenericValueType(){
		return getValueType();
	}
	
	public void validateValueType(){
		
	}

	public void assignValue(ParsedNode value, boolean resolveTypeNow) {
		value.check_cast(getValueType());
		return ;
	}

	/**
	 * @return side condition for evaluating length of this node
	 * <ul>
	 * 	<li><font color="blue">0</font> if value is long-living object such as this or CONST or member or static.
	 * It doesn't require side effect code </li>
	 * 	<li><font color="blue">1</font> if required side-effect code for referencing leaf-node like local arguments to make life cycle</li>
	 * 	<li><font color="blue">2</font> if required side-effect code for nested call</li>
	 * </ul>
	 */
	public abstract int getSideEffectLevel();
	
	/**
	 * return appropreate statement for getting instance
	 */
	public String getInstance() {
		// Interface values are turned into their instance by calling getInstance$() on the
		// expression.
		TypeInfo value_type = getValueType();
		String self = this.toString();
		if(value_type.isInterface()){
			CodeAttribute.currMethod.addLocalImportedType(value_type);
			return self + "->getInstance$()";
		}else{
			return self;
		}
	}

	/**
	 * @param access_type
	 * @return correct statement for access_type
	 */
	public String toString(TypeInfo access_type) {
		String self = this.toString();
		return toString(self, access_type);
	}


	/**
	 * Returns the expression unchanged when the types match, or when a non-interface target meets
	 * a foreign class; otherwise the cast is built by access_type.
	 */
	public String toString(String self, TypeInfo access_type) {

		TypeInfo value_type = getValueType();
		if(value_type.equals(access_type))return self;
		
		if(!access_type.isInterface() && 
				(value_type.isForienClass() || access_type.isForienClass())
			){
			return self;
		}
		
		if(!access_type.testAssignableFrom(value_type)){

			// For a variant, a failed static cast is allowed only if the assigned type fits; it
			// then prints a warning instead of failing.
			if(this instanceof Variant){
				if(!((Variant)this).checkStaticCast(access_type)){
					Jpp.Assert(access_type.testAssignableFrom(((Variant)this).getAssignedType()));
					System.err.println("Warning!! static_cast on " + value_type.getClassPath() + " to " + access_type.toString());
				}

			}else{
			
				// Non-variants may also pass when the value is an interface, or when an int zero
				// constant is used as float.
				Jpp.Assert(
						access_type.testAssignableFrom(value_type) ||
						value_type.isInterface() ||
						(
								access_type == Jpp.float_type
								&&
								((Constant)this).getConstantValue() == Jpp.int_zero
						)
				);				
			}
		}

		
		// Interface on either side needs the value type imported into the current method.
		if(access_type.isInterface()){
			CodeAttribute.currMethod.addLocalImportedType(value_type);
		}else if(value_type.isInterface()){
			
			CodeAttribute.currMethod.addLocalImportedType(value_type);
		}			

		return access_type.getCastingType(value_type, self);
	}


	/**
	 * Subclasses must override this; the overloads above depend on it.
	 */
	public String toString(){
		throw new RuntimeException("not implemented");
	}
	
	public boolean isGCSafe(){
		return false;
	}

	public boolean isUniqueVariant(){
		return false;
	}
	
	public void check_cast(TypeInfo access_type){
		
		TypeInfo value_type = getValueType();
		// The result is ignored; only the assignability assertion decides.
		value_type.isCompilable();

		Jpp.Assert(
				access_type.testAssignableFrom(value_type)
		);
	}
	public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessType){
		throw new RuntimeException("not a generic signature supported");
	}
	
	public Variant asVariant(){return null;}
	 
	public TypeInfo getAssignedType(){
		return getValueType();
	}
	
	
	/**collect value for original types
	 * 
	 */
	public void collectOriginValue(HashMap values){
		// The node maps to itself, so collecting it twice keeps one entry.
		values.put(this, this);
	}
	
	public TypeInfo getAllocatedType(){
		return null;
	}
	
	public boolean checkStaticCast(TypeInfo type) {
		return type.isAssignableFrom(getAssignedType());
	}
}
