/*
 * Models a JVM field read or write in a parsed method body and renders it as C++. initArgs must
 * run first: it takes the value and the object reference off the block's stack, or picks the
 * class's static instance, and sets instance. toString then builds the read expression and dump
 * writes the assignment statement.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.FieldInfo;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;

class Field extends Bytecode {

	/**
	 * Object the field belongs to; set by initArgs, and the class's static instance for static
	 * fields.
	 */
	ParsedNode instance;
	FieldInfo ref;  
	CodeAttribute codeAttr; 
	
	Field(int pc, Opcode op, Object[] aOperand, CodeAttribute codeAttr)
	{
		super(pc, op, aOperand);
		ref = (FieldInfo)aOperand[0];
		this.codeAttr = codeAttr;
		
	}
	
	public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessClass)
	{
	    return ref.getGenericTypeByIndex(typeIndex, instance, accessClass);
	}
	
    public TypeInfo getGenericValueType()
    {
        return ref.getGenericType(instance);
    }

	ParsedNode initArgs(ParsingBlock block)
	{
		// Bit 0x800 of the code type marks a store, whose stored value is checked against the
		// field type.
		boolean isStore = (getCodeType() & 0x800) != 0;
		if(isStore) {
			block.replaceStack(this, null);
		}
		
		ParsedNode result = super.initArgs(block);
		
		if(isStore) {
			aArg[0].check_cast(ref.getValueType());
		}
		
		if(CodeAttribute.debug_stop <= pc) {
			System.out.print("");
		}
		
		// 0xb2 and 0xb3 are getstatic and putstatic; if the field's static flag disagrees with the
		// instruction, the field must be a Java proxy and is re-marked to match.
		boolean isStaticAccess = (getMachineCode() == 0xb2 || getMachineCode() == 0xb3);
		
		if(ref.isStatic() != isStaticAccess) {
			Jpp.Assert(ref.isJavaProxy());
			ref.markStaticField(isStaticAccess);
		}
		
		// For putfield the value lies above the object reference on the JVM stack, so the instance
		// is popped after the arguments.
		if(!ref.isStatic()) {
			instance = block.popStack();
			instance.check_cast(ref.getDeclaredClazz());
		} else {
			instance = codeAttr.getStaticInstance(ref);
		}
		return result;
	}
	
	public TypeInfo getValueType()
	{
		return ref.getValueType();
	}
	
	/**
	 * Interface-typed values and stores count as full side effects; otherwise an instance field on
	 * a level-0 receiver gives 0 | 3 = 3, and a static one gives SIDE_EFFECT.
	 */
	public int getSideEffectLevel()
	{
		if(ref.getValueType().isInterface()) {
			return Method.SIDE_EFFECT;
		}
		if(aArg.length > 0) {
			return Method.SIDE_EFFECT;
		}
		return instance.getSideEffectLevel() | (ref.isStatic() ? Method.SIDE_EFFECT : 3);
	}
	
	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Field)) {
			return false;
		}
		Field f = (Field)obj;
		
		if(f.instance.equals(instance) && f.ref.equals(ref)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a placeholder macro call for a non-compiled class (null when proxies are generated)
	 * or for a Java proxy field, and null in every other case.
	 */
	private String checkUnknownAccessStatement()
	{
        String s;
	    if(!ref.getDeclaredClazz().isCompilable()) {
            if(Jpp.generateProxy) {
                return null;
            }    
	        s = "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + ref.getDeclaredClazz().getClassPath() + "\", \"";
	    } else if(ref.isJavaProxy()) {
	        s = "FASTIVA_UNKNOWN_FIELD_ACCESS(" + ref.getDeclaredClazz().getClassName() + ", \"";
	    } else {
	        return null;
	    }
	    s += ref.getPureName() + "\", ()"
	                            + ", " + ref.getValueType().getVariantType() + ")";
	    return s;
	}
	
	public String toString()
	{
		// Only reads, which carry no arguments, become expressions; writes go through dump.
		Jpp.Assert(aArg.length == 0);
		
		String s = checkUnknownAccessStatement();
		if(s != null) {
		    return s;
		}
		
		if(instance == null) { 
			Jpp.Assert(ref.isConstantField(true));
			Jpp.throwError("static field access error");
		}
		codeAttr.mi.addLocalImportedType(instance.getValueType());
		String qname = ref.isStatic() ?  instance.toString() : instance.toString(ref.getDeclaredClazz());
		qname += "->" + ref.getName(ref.isNameConflict((Clazz)instance.getValueType()));
		
        // Volatile fields and reference fields with a native type are read through a cast to the
        // variant type.
        if(ref.isVolatile() || (ref.getNativeValueType() != null && !ref.getValueType().isPrimitive())) {
    		return "((" + ref.getValueType().getVariantType() + ')' + qname + ')';			
		}
		return qname;
	}
	
	public void validateValueType() 
	{
		super.validateValueType();
		instance.validateValueType();
		ref.isConstantField(true);
	}
	
	public void dump(CodeOutputStream out) throws java.io.IOException
	{
		if(pc > CodeAttribute.debug_stop) {
			int i = 3;
			i++;
		}
	    String s = checkUnknownAccessStatement();
        if(s != null) {
            out.print(s);
            out.println(";");
            return;
        }

	    Jpp.Assert(ref.isStatic() || ref.getDeclaredClazz().isAssignableFrom(instance.getValueType()));
		
		ParsedNode value = (ParsedNode)aArg[0];

		codeAttr.mi.addLocalImportedType(instance.getValueType());
		// A store that is not the field's initial constant, after unwrapping a variant's assigned
		// value, must sit in the declaring class's static initializer and drops the initial value.
		if(ref.isConstantField(false)) {
			if(value instanceof Variant) {
				Variant var = (Variant)value;
				if(var.getAssignedValue() != null) {
					value = var.getAssignedValue();
				}
			}
			if(!(value instanceof Constant) || !ref.getInitialValue().equals(value)) {
				Jpp.Assert(codeAttr.mi.getDeclaredClazz() == ref.getDeclaredClazz());
				Jpp.Assert(codeAttr.mi.getPureName() == "<clinit>");
				
				ref.invalidateInitialValue();
			}
			// A field that is still constant is written only inside the JNI export guard, which is
			// closed after the statement.
			if(ref.isConstantField(true)) {
				out.out.println("#if (JPP_JNI_EXPORT_LEVEL > 0)");
			}
		}
		String qname = ref.isStatic() ?  instance.toString() : instance.toString(ref.getDeclaredClazz());
		out.print(qname + "->");

		MethodInfo curr_mi = Jpp.current_method;
		// Writes use a set__ setter, class-qualified on a name conflict, or a plain assignment; a
		// native value type replaces the usual parameter cast.
		if(Jpp.useSetField) {
		    if(ref.isNameConflict((Clazz)instance.getValueType())) {
		        out.print(ref.getDeclaredClazz().getClassName() + "::");
		    }
		    out.print("set__" + ref.getCppName());
			String nativeType = ref.getNativeValueType();
	        if(nativeType == null) {
	           	out.println("(" + value.toString(ref.getValueType()) + ");"); 
	        } else {   
		        out.println("((" + nativeType + ')' + value.toString() + ");");
	        }
		} else {    
	        out.print(ref.getName(ref.isNameConflict((Clazz)instance.getValueType())) + " = "); 		
			String nativeType = ref.getNativeValueType();
	        if(nativeType == null) {
	           	out.println(value.toString(ref.getValueType()) + ";"); 
	        } else {   
		        out.println("(" + nativeType + ')' + value.toString() + ";");
	        }
		}
		if(ref.isConstantField(true)) {
			out.out.println("#endif");
		}
	}
    /**
     * Address of the field member cast to an Object pointer, used for AtomicReferenceFieldUpdater
     * arguments.
     */
    public String getCppReferenceString() {
        String qname = "*(java_lang_Object_p*)&" + instance + "->m_" + ref.getCppName();
        return qname;
    }
}
