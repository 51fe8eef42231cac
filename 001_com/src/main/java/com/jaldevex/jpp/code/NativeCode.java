/*
 * Wraps a fixed text line as an instruction node that dump prints unchanged. It never branches and
 * reports side-effect level 65535.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.util.CodeOutputStream;

public class NativeCode extends InstrNode {
	private String code;

	public NativeCode(String code) {
		this.code = code;
	} 

	public boolean isBranch()              {return false;}
	public void validateValueType()        { }
	public int getSideEffectLevel()        { return 65535; }
	public void check_cast(TypeInfo target_type) { throw new RuntimeException("invalid operation"); }
	public TypeInfo getValueType()         { throw new RuntimeException("invalid operation"); }
	/**
	 * toString, getValueType and check_cast all throw, so this node can only be emitted through
	 * dump and never used inside an expression.
	 */
	public String toString() {throw new RuntimeException("invalid operation"); }

	public void dump(CodeOutputStream out) {
		out.println(code);
	}
}
