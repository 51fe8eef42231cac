/*
 * Models a JVM method invocation and emits the matching C++ call. initArgs runs first, popping the
 * arguments and, except for invokestatic, the receiver. validateValueType may then make a virtual
 * call direct (isSpecial), replacing ref with the implementation for the receiver's class while
 * org_ref keeps the instruction's target. toString builds the call expression and dump writes it
 * as a statement, with special forms for constructor chaining, marker methods and non-compiled
 * classes.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.ConstantString;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TempVariant;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.clazz.ClassInfo;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.clazz.StaticInstance;
import com.jaldevex.jpp.util.CodeOutputStream;

public class Method extends Bytecode 
{
	private ParsedNode instance;
	/**
	 * ref is the method actually called and may be rewritten by validateValueType; org_ref stays
	 * the method named by the instruction.
	 */
	private MethodInfo ref, org_ref;
	/**
	 * isSpecial selects a direct, non-virtual call in the output; argValidated stops
	 * validateValueType from re-entering itself.
	 */
	private boolean isSpecial, argValidated;
	private CodeAttribute codeAttr;	
	private TypeInfo genericType;

	/**
	 * Highest side-effect level; every call reports it.
	 */
	final static int SIDE_EFFECT = 65535;
	
	public Method(int pc, Opcode op, Object[] aOperand, CodeAttribute codeAttr)
	{
		super(pc, op, aOperand);
		this.codeAttr = codeAttr;
		ref = (MethodInfo)aOperand[0];
		org_ref = ref;
	}
	public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessClass)
	{
	    TypeInfo t = ref.getGenericTypeByIndex(typeIndex, instance, accessClass);
        return t;
	}
	public TypeInfo getGenericValueType()
	{
	    if(genericType == null) {
    	    genericType = ref.getGenericType(instance);
	    }
	    return genericType;
	}
    public TypeInfo getAssignedType() 
    {
        // Prefers the resolved method's type when it fits the original's: an original returning
        // Object resolved to one returning String gives String; otherwise the original type is
        // returned.
        if(org_ref.getValueType().isAssignableFrom(ref.getValueType())) {
            return ref.getValueType();
        }
        return org_ref.getValueType();
    }
    public TypeInfo getValueType()
	{
		return ref.getValueType();
	}
	public int getSideEffectLevel()
	{
		return SIDE_EFFECT;
	}	
    public MethodInfo getRef() {
        return ref;
    }
	
	ParsedNode initArgs(ParsingBlock block)
	{
		if(CodeAttribute.debug_stop <= pc) {
			System.out.print("");
		}
	    // Calls that return a foreign-class value, or that construct a foreign class, are flagged
	    // on the method being translated.
	    if(ref.getReturnValueType().isForienClass() 
	            || (ref.isConstructor() && ref.getDeclaredClazz().isForienClass())) {
	        Jpp.current_method.markHasMethodCall_ForienClassRutrns();
	    }
		aArg = block.popArgs(ref.aArgType.length);

		for(int i = 0; i < aArg.length; i++) {
			aArg[i].check_cast(ref.aArgType[i]);
		}
		block.replaceMethodInStack();
		
		ParsedNode result = this;
		// 0xb8 is invokestatic: no receiver is on the stack, so the class's static instance stands
		// in, and a static call to a non-compilable method marks that method static.
		if(getMachineCode() == 0xb8) { // invokestatic
			instance = codeAttr.getStaticInstance(ref);
			if(ref.isCompilable()) {
				Jpp.Assert(ref.isStatic());
			} else {
			    ref.markStaticMethod();
			}
		} else {
			ParsedNode obj = block.popStack();
			// A receiver with full side effects is first assigned to a unique variant, so the call
			// uses that variant instead of the expression.
			if(obj.getSideEffectLevel() >= SIDE_EFFECT) {				
				obj = block.assignToUniqueVariant(obj);
			}
			instance = obj;
			if(ref.getDeclaredClazz().getClassPath().equals("android/support/v7/internal/a/i") 
			        || ref.getDeclaredClazz().getClassPath().equals("android/support/v7/app/a")) {
			    int i = 3;
			    i++;
			}
			obj.check_cast(ref.getDeclaredClazz());
		}
		if(ref.getValueType() == Jpp.void_type) {
			result = null;
		}
		return result;
	}
	
	public void validateValueType()
	{
		// Set first, so validation that recurses back here through the arguments or the instance
		// stops at once.
		if(argValidated) { // is already in validation process ?
			return;
		}
		if(ref.getPureName() == "size") {
			int i = 4;
			i++;
		}
		argValidated = true;
		
		for(int i = 0; i < aArg.length; i++) {
			aArg[i].check_cast(ref.aArgType[i]);
		}
		super.validateValueType();
		instance.validateValueType();
		
		Jpp.debug(this.pc, -1);
		
		TypeInfo instance_type = instance.getValueType();
		
		if(!ref.getDeclaredClazz().isCompilable() || !instance_type.isCompilable()) {
			return;
		}
		// If the receiver type is not a subtype, the receiver must be statically castable, and the
		// declaring class is used instead.
		if(!ref.getDeclaredClazz().isAssignableFrom(instance_type)) {
			Jpp.Assert(((TempVariant)instance).checkStaticCast(ref.getDeclaredClazz()));
			instance_type = ((TypeInfo)ref.getDeclaredClazz()).asClazz(); 
		}
		// Constructors end here as direct calls, since the assignment sets isSpecial; arrays and
		// static methods end here with isSpecial false.
		if((isSpecial = org_ref.isConstructor()) || instance_type.getDimension() != 0 || org_ref.isStatic()) {
			return;
		}
		ClassInfo ci = instance_type.asClazz().optimizeInheritance();
				
		if(ci == null || ci.isInterface()) {
			return;
		}
		// A call starts as direct for invokespecial (0xb7), for a final method, or for a synthetic
		// method that redirects with invokespecial.
		isSpecial = getMachineCode() == 0xb7
					|| org_ref.isFinalMethod()
					|| org_ref.isSynthetic() && org_ref.redirectCommand == 0xb7;
		
		if(org_ref.isJavaProxy()) {
		    return;
		}
		 
		// Follows the redirection chain, and the call stays direct only while each hop redirects
		// with invokespecial or lands on a final method; if a hop fails, ref still moves one step
		// to its target and the call turns virtual.
		if(isSpecial) {
			MethodInfo r;
			ref = org_ref;
			while((r = ref.getRedirection()) != null) {
				isSpecial &= ref.redirectCommand == 0xb7 || r.isFinalMethod();
				ref = r;
				if(!isSpecial) {
					break;
				}
			}			
		} // if(isSpecial) 
		// For a virtual call, ref becomes the implementation resolved by the receiver's class,
		// with findMethod as the fallback.
		if(!isSpecial) {
			ref = ci.getImplemetedMethod(org_ref);
			
			if(ref == null) {
				ref = ci.findMethod(org_ref, 1);
				Jpp.Assert(ref != null);
			}
			
			Jpp.Assert(org_ref.getDeclaredClazz().isExactAssignableFrom(ref.getDeclaredClazz())
						|| org_ref.getDeclaredClazz().isInterface()
							&& ref.getDeclaredClazz() != ci);
			
			// The resolved call stays virtual when its class's load state differs from that of the
			// current method's class; it becomes direct only with a known allocated receiver type,
			// a final class or a final method.
			if(ref.getDeclaredClazz().getLoadState() != Jpp.current_method.getDeclaredClazz().getLoadState()) {
				return;
			}
			if(instance.getAllocatedType() != null || ci.isFinal() || ref.isFinalMethod()) {
				Jpp.Assert(instance.getAllocatedType() == null || !Jpp.current_method.codeAttr.isSelf(instance));
				isSpecial = true;
			} else {
				return;
			}
		}
		// A pure final method ends with isSpecial false; otherwise, across differing load states,
		// a direct call is kept only when neither the class nor the method is final.
		if(ref.isPureFinal()) {
			isSpecial = false;
		} else if(ci.getLoadState() != Jpp.current_method.getDeclaredClazz().getLoadState()) {
			isSpecial &= !ci.isFinal() && !ref.isFinalMethod();
		} 
	}
	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Method)) {
			return false;
		}
		Method m = (Method)obj;
		if(m.instance.equals(instance) && m.ref.equals(ref)) {
			return true;
		}
		return false;
	}
	
	boolean isConstructor()
	{
		return ref.isConstructor(); 
	}
	
	/**
	 * Builds the parenthesized argument list, each argument cast to its parameter type; the
	 * receiver leads when convert_to_static_call is set or the method is a hidden native instance
	 * method, so receiver o with arguments a and b gives (o, a, b).
	 */
	private String getArguments(boolean convert_to_static_call)
	{
		Jpp.Assert(ref.isStatic() || !ref.isCompilable() || !instance.getValueType().isCompilable() || ref.getDeclaredClazz().isAssignableFrom(instance.getValueType())
					|| ((TempVariant)instance).checkStaticCast(ref.getDeclaredClazz()));

		
		if(Jpp.reflectionSupportCondition != null && ref.isConstructor() && ref.getDeclaredClazz().isReflectionClass()) {
		    return "(/*reflection*/)";
		}
		if(ref.getPureName() == "<init>") {
			int i = 3;
			i++;
		}
		StringBuffer sb = new StringBuffer();
	   	sb.append('(');
	   	if(!convert_to_static_call) {
	    	convert_to_static_call = ref.isHiddenNative() && !ref.getDeclaredClazz().isNativeClass_for_MIDP() && !ref.isStatic(); 
	    }
		if(convert_to_static_call) {
	   		sb.append(instance.toString());
	   		if(aArg.length > 0) {
	   			sb.append(", ");
	   		}
	   	} 
		// Outside Dalvik, instance calls on AtomicReferenceFieldUpdater pass their first argument
		// as a field reference, so that argument must be a Field node.
		if(!Jpp.dalvik && ref.getDeclaredClazz() == Jpp.atomicReferenceFieldUpdater
	    		&& !ref.isStatic()) {
		    int i = 0;
		    {
			    sb.append(((Field)aArg[0]).getCppReferenceString() + ", ");
			    i = 1;
		    }
		    for(; i < aArg.length; i++) {
			    sb.append(aArg[i].toString(ref.aArgType[i]));
			    if(i < aArg.length - 1) {
			    	sb.append(", ");
			    }
		    }
	    } else {
		    int i = 0;
		    for(; i < aArg.length; i++) {
			    sb.append(aArg[i].toString(ref.aArgType[i]));
			    if(i < aArg.length - 1) {
			    	sb.append(", ");
			    }
		    }
	    }
	   	sb.append(')');
	
	   	if(sb.indexOf(", ->") > 0) {
	   	    int i = 3;
	   	    i++;
	   	}
		return sb.toString();
	}
	public String toString()
	{
	    MethodInfo target = ref;
		
	    // Marker methods: the consistency check becomes the literal true, and code insertion emits
	    // its first argument's string verbatim.
	    if(target == Jpp.codeCheck) {  // memory consistence debug method
	    	return "true";
	    }
	    if(ref.getPureName() == "size") {
            int i = 3;
            i++;
        }
	    
	    if(target == Jpp.codeInsertion) {
	    	ConstantString f = (ConstantString)aArg[0];
	    	return f.getString();
	    }
		TypeInfo instance_type = instance.getValueType();
		if(!instance_type.isCompilable()) {
			instance_type = ((Clazz)ref.getDeclaredClazz());
			instance_type = ((Clazz)ref.getDeclaredClazz());
		}
		
		String s = checkUnknownAccess();
		if(s != null) {
			return s;
		}
		codeAttr.mi.addLocalImportedType(instance_type);
		StringBuffer sb = new StringBuffer();
		boolean needCloseP = false;
		if(ref != target && !ref.getReturnValueType().isAssignableFrom(target.getReturnValueType())) { 
			sb.append("(" + ref.getReturnValueType().getParamType() + ")");
		}
		if(Jpp.current_method != null && target.isConditionalImplementaionMethod()) {		    
			Jpp.current_method.markNotInline();
			sb.append("/***/");
			Jpp.addConditionalWarning(Jpp.current_method, target);
		}
		boolean convert_to_static_call = false;
		
	   	// Three call shapes follow: a hidden native prefix, a virtual obj->func(...) call, or a
	   	// direct Class::func(...) call with the receiver passed first.
	   	if(target.isHiddenNative() && !target.getDeclaredClazz().isNativeClass_for_MIDP()) {
		    if(Jpp.current_method != null) {
                Jpp.current_method.markNotInline();
            }

	   		sb.append(Jpp.getHiddenNativePrefix(target));
	   	} else if(!isSpecial) {
		    if(Jpp.current_method != null) {
	            Jpp.current_method.markNotInline();
		    }
			if(instance_type == Jpp.generic_type && target.getDeclaredClazz() == Jpp.object_type) {
                sb.append(instance.toString());
			} else 
			if(!target.isStatic() && instance_type.getDimension() == 0 && instance_type != Jpp.object_type) {				
				String objectCast = null;
				// A null receiver is cast to the declaring class, and a receiver that is not a
				// subtype gets an explicit C cast; otherwise it may be cast to the invoke-target
				// class chosen by the optimized hierarchy.
				if(instance == Jpp.const_null || instance_type == Jpp.null_type) {
					if(Jpp.verbose) {
						System.err.println("invoke method on null pointer " + target);
					}
					Clazz ci = target.getDeclaredClazz();
					objectCast = instance.toString(ci);
				} else {
					if(!target.getDeclaredClazz().isAssignableFrom(instance_type)) {
						Jpp.Assert(((TempVariant)instance).checkStaticCast(target.getDeclaredClazz()));
					    objectCast = "((" +  target.getDeclaredClazz().getVariantType() + ")" +  instance.toString() + ")";
					} else {
					    Clazz ci = instance_type.asClazz().optimizeInheritance().getInvokeTarget(target);
						if(ci != instance_type && (target.isPureFinal() || instance_type.isInterface() || !ci.isInterface())) {
							Jpp.current_method.addLocalImportedType(ci);
						    objectCast = instance.toString(ci);
						}
					}
				}	
				sb.append(objectCast != null ? objectCast : instance.toString());
			} else {
			    sb.append(instance.toString(ref.getDeclaredClazz()));
			}
			sb.append("->");
			
	   		if( !target.isStatic() && target.getDeclaredClazz() == Jpp.class_type && instance instanceof StaticInstance) {
				sb.append("java_lang_Class::");
			}
		} else { // isSpecial
			Clazz accType = target.getInvokableClazz();
	   		convert_to_static_call = true;
			// Direct calls on this inside the declaring class use THIS$::; others go through the
			// accessing class's _I$ scope.
			if(accType.equals(codeAttr.getDeclaredClazz()) && codeAttr.isSelf(instance)) {
				sb.append("THIS$::");
			} else {
				sb.append(accType.getClassName() + "_I$::");
			}
	   	}
		sb.append(target.getCppFuncName());
		sb.append(getArguments(convert_to_static_call));	
		
		if(needCloseP) {
			sb.append(')');	
		}
		return sb.toString();
	}
	/**
	 * A receiver that is not GC-safe is locked, and each argument that is not GC-safe is pushed on
	 * the stack frame before the call.
	 */
	private void pushArgument(CodeOutputStream out)
	{
		int cntParam = 0;
		if(!instance.isGCSafe()) {
			out.println("FOX_LOCK(" + instance + ");");
		}
		for(int i = 0; i < aArg.length; i++) {
			if(!aArg[i].isGCSafe()) {
				out.println("FOX_PUSH_STACK_FRAME(" + aArg[i] + ");");
			}
		}
	}
	public void dump(CodeOutputStream out)
	{	
		if(ref == Jpp.codeCheck) { // memory consistence debug method
			return;
		}
		if(ref == Jpp.codeInsertion) {
			ConstantString f = (ConstantString)aArg[0];
			out.println(f.getString());
			return;
		}
		String s = checkUnknownAccess();
		if(s != null) {
			out.print(s);
			out.println(";");
			return;
		}
		if(Jpp.useStackParam) {
			pushArgument(out);
		}	
		// A constructor called on this chains to init$ through THIS$ for the same class or SUPER$
		// for any other class, with the receiver passed first.
		if(codeAttr.isSelf(instance) && isConstructor()) {
			if(ref.getDeclaredClazz().equals(codeAttr.getDeclaredClazz())) {
				out.print("THIS$");
			} else {
				out.print("SUPER$");
			}
			out.print("::init$");
			out.println(getArguments(true) + ";");
		} else {
		    // Constructing a foreign class assigns the call's result back into the instance, cast
		    // to the class's variant type.
		    if(isConstructor() && ref.getDeclaredClazz().isForienClass()) {
		        out.print(instance.toString());
		        out.print(" = (" + ref.getDeclaredClazz().getVariantType() + ")");
		    }
			out.print(toString());
			out.println(";");
		}
	}
	/**
	 * Returns a placeholder macro call when the receiver type or declaring class is not compiled
	 * (null when proxies are generated) or when the method is a Java proxy, and null otherwise.
	 */
	private String checkUnknownAccess()
	{
		String s;
		if(
	      !this.instance.getValueType().isCompilable() || !ref.getDeclaredClazz().isCompilable()) {
		    if(Jpp.generateProxy) {
		        return null;
		    }    
			s = "FASTIVA_UNKNOWN_CLASS_ACCESS(\"" + ref.getDeclaredClazz().getClassPath() + "\", \"";
		} else if(ref.isJavaProxy()) {
            s = "FASTIVA_UNKNOWN_METHOD_CALL(" + ref.getDeclaredClazz().getClassName() + ", \"";
		} else {
		    return null;
		}
		s += ref.getPureName() + "\", " + getArguments(true)
								+ ", " + ref.getReturnValueType().getVariantType() + ")";
		return s;
	}
	
	public boolean isDirectCallToVirtualMethod(Clazz callerClass)
	{
		// True for an invokespecial of a non-final method declared in the caller's own class.
		if(getMachineCode() == 0xb7 && !org_ref.isFinalMethod() && callerClass == org_ref.getDeclaredClazz()) {
			return true;
		}
		return false;
	}
}
