/*
 * Models an assignment of a parsed value to a variable, usable only as a statement: its value,
 * cast and toString operations throw. The constructor records the assignment on the target at once
 * with false, and validateValueType repeats it with true after the value's own types are checked.
 * dump writes the assignment and, when array lengths are cached and the target has an array type,
 * also refreshes the target's "_length$" companion, using 0 for a null array.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.util.CodeOutputStream;

/**
 * This class represents an assign expression.
 */
public class Assign extends InstrNode
{
	Variant		target;
	ParsedNode	value;
	String		initialized_array = null;

	// constructors
	public Assign (Variant target, ParsedNode value, boolean checkArgType)
	{
		this.target	= target;
		this.value	= value;
		if (target.getIndex() == 2003) {int i=3;}

		target.assignValue(value, false);
	}

	public boolean isBranch()
	{
		return false;
	}

	public void validateValueType()
	{
		value.validateValueType();
		target.assignValue(value, true);
	}

	public int getSideEffectLevel()
	{
		return 65535;
	}
	public void check_cast(TypeInfo target_type) {throw new RuntimeException("invalid operation");}
	public TypeInfo getValueType()	{ throw new RuntimeException("invalid operation"); }
	public String toString()		{ throw new RuntimeException("invalid operation"); }

	public void dump(CodeOutputStream out)
	{
		out.println(this.target + " = " + value.toString(this.target.getValueType()) + ";");
		if (Jpp.doCacheArrayLength && target instanceof Variant && this.target.getValueType().getDimension() > 0)
		{
			out.println(this.target + "_length$ = (" + this.target
							+ " != null) ? "  + this.target + "->length() : 0;");
		}
		// When initialized_array text is set, it is written inside its own brace block right after
		// the assignment.
		if (initialized_array != null)
		{
			out.println("{");
			out.indentIn();
			out.println(initialized_array); 
		}

		if (initialized_array != null)
		{
			out.indentOut();
			out.println("}");
		}
	}

}
