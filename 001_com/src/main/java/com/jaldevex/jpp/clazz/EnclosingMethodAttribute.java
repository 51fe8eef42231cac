/*
 * Reads an enclosing-method record for a class: the enclosing class constant and a name-and-type
 * index, and it registers itself on the class while parsing. The method lookup waits until
 * getEnclosingMethod is called, which resolves the name and signature against the enclosing class
 * only when that class is compilable.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;

import java.io.DataInputStream;
import java.io.IOException;

class EnclosingMethodAttribute extends Attribute {
	Clazz    enclosingClass;
	int      enclosingMethod;
	Clazz    cf;
	
	EnclosingMethodAttribute(Clazz cf, DataInputStream data_is, int length) throws IOException{
		super("Signature");
		
		this.cf = cf;
		enclosingClass = (Clazz) cf.getConstant(data_is.readUnsignedShort());
		
		cf.setEnclosingMethod(this);
		
		// An index of 0 makes getEnclosingMethod return null.
		enclosingMethod = data_is.readUnsignedShort();
		cf.getConstant(enclosingMethod);
	}
	
	public Clazz getEnclosingClass() { return enclosingClass; }
	
	public MethodInfo getEnclosingMethod() {
		if(enclosingMethod != 0 && enclosingClass.isCompilable()) {
			
			// The constant is a name-and-descriptor pair; the name is interned before findMethod
			// searches the enclosing class with it.
			String[]   nameAndType = (String[]) cf.getConstant(enclosingMethod);
			String     name        = nameAndType[0].intern();
			String     full_sig = nameAndType[1];
			MethodInfo mi          = enclosingClass.init().findMethod(name, full_sig, 0, true);
			if(mi == null) {
				System.out.println(enclosingClass.getClassPath()+" "+name+" is not found");
			}
			Jpp.Assert(mi != null);
			return mi;
		}
		return null;
	}
	
	public String toString(){
		// When no method resolves, for an index of 0 or a class that is not compilable, the text
		// falls back to the enclosing class path.
		MethodInfo mi = getEnclosingMethod();
		if(mi != null) return mi.toString();
		
		return enclosingClass.getClassPath();
	}
}
