/*
 * Reads a method's declared-exceptions list into aException with Jpp.runtimeException_type in slot
 * 0 ahead of the declared classes, so the array is one longer than the count; a count of zero
 * leaves aException null.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;

import java.io.DataInputStream;
import java.io.IOException;

public  class  ExceptionsAttribute extends Attribute {
	Clazz      aException[];
	
	ExceptionsAttribute(Clazz cf, DataInputStream data_is) throws IOException {
		super("Exceptions");
		
		int     number_of_exceptions = data_is.readShort();
		
		if(number_of_exceptions == 0) return;
		
		aException  = new Clazz[number_of_exceptions + 1];
		aException[0]= Jpp.runtimeException_type;
		
		for(int i=1; i < aException.length; i++){
			aException[i] = (Clazz) cf.getConstant(data_is.readShort());
		}
		
		
	}

}
