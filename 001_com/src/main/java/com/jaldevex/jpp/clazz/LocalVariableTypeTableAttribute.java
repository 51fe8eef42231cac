/*
 * Parses a class-file LocalVariableTypeTable into entries, each with a start pc, a length, a name,
 * a generic signature and a slot index, resolving name and signature through the owning class's
 * constant pool. getLocalVarType picks, for a variable's slot, the entry that starts latest at or
 * before the variable's pc. It then pulls one type argument out of that entry's signature.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;

import java.io.DataInputStream;
import java.io.IOException;

class LocalVariableTypeTableAttribute extends Attribute {
	static class VarType {
		int pc, len;
		String name, sig;
		int idxVar;
		
		void dump() {
			System.out.println(pc + ", " + len + ", " + name + ", " + sig + ", " + idxVar);
		}
	}
	private String sig;
	private VarType[] varTypes;
	private Clazz cf;
	/**
	 * Reads a u2 count and then that many entries of five u2 values each. The length argument is
	 * not consulted.
	 */
	LocalVariableTypeTableAttribute(Clazz cf, DataInputStream data_is,
			int length) throws IOException {
		super("LocalVariableTypeTableAttribute");
		int cntVar = data_is.readUnsignedShort();
		varTypes = new VarType[cntVar];
		this.cf = cf;
		for(int i = 0; i < cntVar; i++) {
			VarType vt = new VarType();
			vt.pc = data_is.readUnsignedShort();
			vt.len = data_is.readUnsignedShort();
			vt.name = (String)cf.getConstant(data_is.readUnsignedShort());
			vt.sig = (String)cf.getConstant(data_is.readUnsignedShort());
			vt.idxVar = data_is.readUnsignedShort();
			varTypes[i] = vt;
		}
	}
	/**
	 * Returns the zero-based typeIndex-th type argument. It returns null when no entry matches,
	 * when the index runs past '>', or for a '*' or '-' argument.
	 */
	public TypeInfo getLocalVarType(Variant var, int typeIndex)
	{
		int pc = var.getPC();
		int idx = var.getIndex();
		VarType found = null;
		for(int i = 0; i < varTypes.length; i++) {
			VarType vt = varTypes[i];
			if(idx != vt.idxVar)
				continue;
			// Only the start pc is compared, not pc+len. For example, with entries for this slot
			// starting at 0 and 10 and a variable pc of 12, the entry at 10 wins.
			if(vt.pc <= pc) {
				if(found == null || found.pc < vt.pc)
					found = vt;
			}
		}
		if(found != null) {
			String sig = found.sig;
			int left = sig.indexOf('<') + 1;
			int i;
			for(i = 0; i < typeIndex; i++)
			{
				// Each step skips one argument up to its ';' and moves past it. For
				// "Ljava/util/Map<Ljava/lang/String;Ljava/lang/Integer;>;" with typeIndex 1, left
				// ends on the 'L' of Integer.
				left = MemberRef.skipGenericTypeSig(sig, left, ';') + 1;
				if(sig.charAt(left) == '>')
					return null;
			}
			int right = MemberRef.skipGenericTypeSig(sig, left, ';');
			// A '+' wildcard bound is dropped so the bound type itself is parsed; a '-' bound
			// gives no element type.
			if(sig.charAt(left) == '+')
				left++;
			TypeInfo type;
			if(sig.charAt(left) == '*' || sig.charAt(left) == '-') {
				type = null;
			}else if(sig.charAt(left) == 'T') {
				// A type variable is resolved only when the method being translated is declared in
				// this class.
				if(cf != Jpp.current_method.getDeclaredClazz())
					return null;				
				String typeSig = sig.substring(left + 1, right);
				type = cf.init().getGenericTypeByID(typeSig);
				// to do check type is NULL or not
			}else{
				// The trailing ';' is kept so the parser receives a complete descriptor.
				String typeSig = sig.substring(left, right + 1);
				type = cf.parseValueType(typeSig, null);
			}
			return type;
		}
		int counter = 3;
		counter++;
		return null;
	}
	
	public String getSignature()
	{
		return sig;
	}


}
