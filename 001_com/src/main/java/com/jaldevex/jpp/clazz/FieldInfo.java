/*
 * Describes one class field for the C++ generator: access flags, value type, an optional initial
 * value and the C++ name used in output. A field is read from a class file, created from a name
 * and signature, or made as a placeholder. compareTo orders fields by a layout priority, and
 * dumpDeclaration prints a FASTIVA_FIELD macro for the header or the implementation. The value
 * given to setInitialValue decides whether a static final primitive field counts as a constant.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;

public  class  FieldInfo extends MemberRef {
	private ParsedNode initialValue;
    private String     cpp_name;
	
	public FieldInfo(ClassInfo declaredClazz, DataInputStream data_is) throws IOException {
		super(declaredClazz, data_is);
		
		super.readAttributes(data_is);
		String name =  super.getPureName();
				
		this.cpp_name = name;
	}
	
	public FieldInfo(ClassInfo classInfo, String name, String full_sig){
		super(classInfo, name, full_sig);
		cpp_name = name;
		// The flags combine the public bit 0x1 with the top bit and leave the static bit clear, so
		// the field is an instance field until markStaticField changes it.
		access_flags = 0x80000001;
	}
	
	/**
	 * The name starts with a digit, which no Java identifier can, so the placeholder can never
	 * match a real field name.
	 */
	private FieldInfo(String typeName){
		super(Jpp.object_type.init(), "0unkownField_"+typeName, typeName);
		cpp_name = "0unkownField_"+typeName;
		access_flags = 0x80000001;
	}
	
	final void setInitialValue(ParsedNode value){
		// The value may be set only once, on a field with no attributes whose flags are not -1.
		Jpp.Assert(aAttribute == null && access_flags != -1);
		Jpp.Assert(initialValue == null);
		initialValue = value;
	}


	public final String getNativeValueType(){
			if(CPP == null || CPP.getNativeFieldType()==null) return null;
			return CPP.getNativeFieldType();
	}
	
	final TypeInfo setSignature(String sig){
		TypeInfo valueTypeInfo = super.getDeclaredClazz().parseValueType(sig, null);
		return valueTypeInfo;
	}
	
	/**
	 * Names are compared by identity, so only interned names hit the $VALUES case, which gets the
	 * top priority. Otherwise, for example, a reference field of C++ size 4 scores 100+40=140, and
	 * a constant int of size 4 scores 40+5=45.
	 */
	private int getSortPriority(){
		if(this.getPureName() ==  "$VALUES" || this.getPureName() ==  "ENUM$VALUES") return 0x3fffffff;
		
		int v = 0;
		if(!this.getValueType().isPrimitive()) v += 100;
		v += this.getValueType().getCppTypeSize()*10;
		if(isConstantField(false)) v += 5;
		return v;
	}
	
	/**
	 * A higher priority sorts first because the result is other minus this. Ties are broken by
	 * name, then by the value type's class name.
	 */
	public int compareTo(FieldInfo ref){
		int priority = this.getSortPriority();
		int otherPriority = ref.getSortPriority();
		
		if(priority != otherPriority) return otherPriority - priority;
		
		int n = this.getPureName().compareTo(ref.getPureName());
		if(n == 0){
			n = this.getValueType().getClassName().compareTo(ref.getValueType().getClassName());
		}
		
		return n;
	}
	
	final void setCppName_unsafe(String n){
		// Registers the renamed C++ name against the Java name in the shared string pool before
		// switching to it.
		Jpp.stringPool.addConflictName(super.getPureName(), n);
		cpp_name = n;
	}
		
	
	/**
	 * Both name and type are compared by identity, so the name must be interned for a match.
	 */
	public final boolean matches(String pureName, TypeInfo valueType){
		if(this.getPureName() == pureName
			&& this.getValueType() == valueType)
			return true;
		return false;
	}
	
	
	/**
	 * True only for a static (0x8) and final (0x10) field with a primitive type whose initial
	 * value is a Constant. A field with no initial value is never a constant.
	 */
	public boolean isConstantField(boolean explicitlyResolveNow){
		// static final field
		if((this.access_flags & 0x10) != 0
			  && (this.access_flags & 8) != 0){
			if(initialValue != null){
				if(value_type.isPrimitive() && initialValue instanceof Constant) return true;
				return false;
			}
		}
		return false;
	}

	public final boolean isVolatile(){
		if((this.access_flags & 0x40) != 0) return true;
		return false;
	}
		
	public final String getCppName(){
		return cpp_name;
	}
	
	   /**
	    * Reports shadowing: true only for an instance field when the given instance type resolves
	    * a same-named field declared in a different class.
	    */
	   public final boolean isNameConflict(Clazz instance_type){
	       
	       
	       if(this.isStatic()) return false;
	       if(instance_type == Jpp.null_type) return false;
	       
	       FieldInfo fi = instance_type.init().getMemberFieldByName(this.getPureName(), true);
	       if(fi == null) return false;
	       if(fi.getDeclaredClazz().equals(this.getDeclaredClazz())) return false;
	       
	       return true;
	   }
	   
	  
	   public String getConstantName(){
		   Jpp.Assert(isConstantField(true));
		   return super.getDeclaredClazz().getClassName()+"__"+getCppName();
	   }

	   public String getName(boolean qualified){
		   	// A constant field, while runtime-constant updates are checked, is named Class__name;
		   	// every other case returns the accessor call get__name().
		   	if(Jpp.checkRuntimeConstantUpdate && isConstantField(true)) return getDeclaredClazz().getClassName()+"__"+getCppName();
		   String prefix = "";
		   if(qualified) prefix = getDeclaredClazz().getClassName()+"_T$::";
		   return "get__"+getCppName()+"()";
	   }
		
	
	public ParsedNode getInitialValue(){
		return initialValue;
	}
	
	public void dumpDeclaration(PrintStream out, boolean isHeader, int index){
		// The header form uses the 2-suffixed macro and stops after the type. The implementation
		// form adds the class, the flag list, the generic signature, the index, the annotations id
		// and the Java name. For example, a volatile final field at index 2 with no generic
		// signature ends with (ACC_VOLATILE$ | ACC_FINAL$ | 0, 0, 2, ...), where the 0 closes the
		// OR chain.
		if(isJavaProxy()) out.print("\tFASTIVA_UNKNOWN_FIELD");
		else if(isConstantField(false)) out.print("\tFASTIVA_FIELD_CONSTANT");
		else if((this.access_flags & 8) != 0) out.print("\tFASTIVA_FIELD_STATIC");
		else out.print("\tFASTIVA_FIELD");
		
		if(isHeader) out.print("2(");
		else out.print("(");
		
		// flags beyond the access bits
		int flags_ex = this.access_flags & ~0xf;
		
		out.print(Clazz.getCppAccessDeclaration(this.access_flags,0,false));
		
		out.print(", ");
		out.print(getCppName());
		out.print(", ");
		
		out.print(getJNITypeInfo(isHeader));
		if(isHeader){
			out.println(")");
		}else{
			out.print(", ");
			out.print(super.getDeclaredClazz().getClassName());
			out.print(", (");
			
			if(getPureName() == "serialPersistentFields") {
				int a=3;
				a++;
			}
			if((flags_ex & 0x40) != 0) out.print("ACC_VOLATILE$ | ");
			if((flags_ex & 0x80) != 0) out.print("ACC_TRANSIENT$ | ");
			if((flags_ex & 0x10) != 0) out.print("ACC_FINAL$ | ");
			if((flags_ex & 0x1000) != 0) out.print("ACC_SYNTHETIC$ | ");
			if((flags_ex & 0x4000) != 0) out.print("ACC_ENUM$ | ");
			
			String genSig = getGenericSignature();
			if(genSig == null) out.print("0, 0, "+index);
			else{
			  out.print("0, "+'"'+genSig+'"'+", "+index);
			}
			out.print(", "+super.getAnnotationsId());
			out.println(", \""+getPureName()+"\"))");
		}
	}
	

	/**
	 * In the header, a native field type set in the CPP settings takes precedence, wrapped as
	 * VAL$(type). Otherwise the value type's JNI type is used, and the volatile flag is passed
	 * only for the header.
	 */
	private String getJNITypeInfo(boolean isHeader){
		TypeInfo valueType = getValueType();
		Jpp.Assert(valueType.getStackVariantKind() != 'V');
		
		String jniType = null;
		if(isHeader && CPP != null)
			jniType = CPP.getNativeFieldType();
		
		if(jniType != null){
			jniType = "VAL$(" + jniType +")";
		}else {
			jniType = valueType.getJniType$(isHeader && ((access_flags & 0x40) != 0));
		}
		return jniType;

	}

	public void invalidateInitialValue(){
		initialValue = null;
	}
	
	/**
	 * Allowed only on proxy fields; it sets or clears the static bit 0x8.
	 */
	public void markStaticField(boolean isStatic)
	{
		Jpp.Assert(isJavaProxy());
		if (isStatic)
			access_flags |= 8;
		else
			access_flags &= ~8;
	}
	
	public String toString(){
		return super.getDeclaredClazz().getClassName() + "::" + getPureName()+ "[" + getValueType()+"]";
	}

}
