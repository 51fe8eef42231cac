/*
 * Holds per-class C++ generation settings and wraps generated code in preprocessor conditionals.
 * When includeCondition is set, the print and section methods emit an #if line built from it, or a
 * matching #endif comment. When it is null they print nothing, and the boolean methods return
 * false so callers can tell whether a guarded block was opened. The remaining fields are read back
 * through plain getters or public access.
 */
package com.jaldevex.jpp.clazz;

import java.io.PrintStream;

public class CppPreprocessor {
	String includeCondition,implementCondition,nativeSuperClass,accFlagExt;
	public boolean  forceInline;
	boolean      nativeMethodName,customScanner;
	String         nativeMethodArgs, nativeFieldType, nativeMethodType,nativeConditon;
	public boolean sharedJniArray;
	public String   jniPrefix;
	boolean       dalvikInternalInline;
	
	
	public String getIncludeCondition(){
		return includeCondition;
	}
	public String getImplementCondition(){
		return implementCondition;
	}
	public String getNativeFieldType(){
		return nativeFieldType;
	}
	public boolean isNativeMethodName(){
		return nativeMethodName;
	}
	public boolean isCustomScanner(){
		return customScanner;
	}
	public boolean forceInline(){
		return forceInline;
	}
		
	
	/**
	 * Returns true only when an #if line was written, which tells the caller that
	 * printImplementaionFooter must later close it.
	 */
	public  boolean printImplementaionHeader(PrintStream out){
		if(includeCondition!=null){
			out.print("\n#if ");
			if(includeCondition!=null) out.print(includeCondition);
			out.println();
			return true;
		}
		return false;
	}
	
	public  void printImplementaionFooter(PrintStream out){
		if(includeCondition != null){
			out.print("#endif // ");
			if(includeCondition!=null) out.print(includeCondition);
			out.println();
		}
	}

	/**
	 * When continuous is true, the condition is appended as " && cond" to an #if already open on
	 * the current line, so several conditions form one guard. No newline is printed in either
	 * case, so the caller must end the line.
	 */
	public boolean enterConditionalSection(PrintStream out, boolean continuous){
		if(includeCondition!=null){
			if(!continuous) out.print("\n#if ");
			else out.print(" && ");
			out.print(includeCondition);
			return true;
		}
		return false;
	}
	
	public boolean leaveConditionalSection(PrintStream out, boolean continuous){
		if(includeCondition!=null){
			if(!continuous) out.print("#endif // ");
			else out.print(" && ");
			out.print(includeCondition);
			return true;
		}
		return false;
	}
	
	public String getJNIFuncPrefix() {
		return jniPrefix;
	}
	

}
