/*
 * Stands for the exception a handler catches: a variant typed by the catch type, checked against
 * throwable, whose C++ form is a fixed exception-context expression.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;

public class CatchedException extends Variant {

	public CatchedException(TypeInfo value_type)
	{
		super(Jpp.null_type, 1, null);
		super.assignValueType(value_type);
		check_cast(Jpp.throwable_type); 
	}
	public String toString() { 
		return "fastiva_exContext.catched_ex"; 
	}
	public String toString(TypeInfo cast_type) { 
		return cast_type.getCastingType(getValueType(), toString()); 
	}

	public void mergeCatchType(TypeInfo t) { 
	    super.assignValueType(t); 
    }
}
