/*
 * Models an array element access built from one bytecode: a load has two arguments (array, index)
 * and yields the element, while a store has three (array, index, value) and yields no stack value.
 * initArgs pops the arguments, takes the element kind from the opcode signature and casts the
 * array to that kind with one more dimension. Element types come from the array's own type when it
 * has a dimension, falling back to the kind recorded at parse time. toString writes a load
 * expression and dump writes a store statement; when array lengths are cached and the array is a
 * variable, both use the ARRAY_GET$/ARRAY_SET$ macros.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.util.CodeOutputStream;

public class ArrayItem extends Bytecode
{
	private TypeInfo	item_type;
	private String		err;
	MethodInfo			currMethod;

	ArrayItem(int pc, Opcode op, Object[] aOperand,	MethodInfo currMethod)
	{
		super(pc, op, aOperand);
		this.currMethod = currMethod;
	}

	public TypeInfo getGenericTypeByIndex(int typeIndex, Clazz accessType)
	{
		return aArg[0].getGenericTypeByIndex(typeIndex, accessType);
	}

	ParsedNode initArgs(ParsingBlock block)
	{
		ParsedNode result = super.initArgs(block);

		// the array variable itself is only checked as an object
		Variant var = aArg[0].asVariant();
		if (var != null)
			var.check_cast(Jpp.object_type);

		// For a store the push kind is 'V', so getStackType reads pop position 2, the stored
		// value's kind; for a load it reads the pushed kind.
		item_type = super.getStackType(2);
		aArg[0].check_cast(item_type.makeArrayType(1));

		if (result == null)
		{
			Jpp.Assert(aArg.length == 3);
			aArg[2].check_cast(item_type);

			// A store pushes nothing, so the stack entry for this node is replaced with null.
			block.replaceStack(this, null);
		}
		
		// This value only reaches callers through getValueType and getAssignedType, when the
		// array's own type has no dimension.
		if (this.item_type == Jpp.object_type)
		{
			this.item_type = Jpp.null_type;
		}
		return result;
	}

	public void validateValueType()
	{
		// Only stores have a third argument; once the array type is compilable, the value must fit
		// its element type.
		if (aArg.length > 2)
		{
			if (aArg[0].getValueType().isCompilable())
				aArg[2].check_cast(aArg[0].getValueType().makeArrayType(-1));
		}
		super.validateValueType();
	}

	/**
	 * Casting the element to a type means casting the array to an array of that type.
	 */
	public final void check_cast(TypeInfo peer_type)
	{
		aArg[0].check_cast(peer_type.makeArrayType(1));
	}

	public TypeInfo getAssignedType()
	{
		// For example, a String[][] array yields String[].
		TypeInfo arry_type = aArg[0].getAssignedType();
		if (arry_type.getDimension() == 0)
		{
			return item_type;
		}
		return arry_type.makeArrayType(-1);
    }

	public TypeInfo getValueType()
	{
		TypeInfo arry_type = aArg[0].getValueType();
		if (arry_type.getDimension() == 0)
		{
			return item_type;
		}
		return arry_type.makeArrayType(-1);
    }

    public int getSideEffectLevel()
    {
		// Stores report 65535, the same level Assign uses; loads add bits 1 and 2 to their
		// arguments' levels.
		if (aArg.length >= 3)
			return 65535;

		return super.getSideEffectLevel() | 3;
    }

	/**
	 * Compares the array and index only, so a load and a store at the same position are equal.
	 */
	public boolean equals(Object obj)
	{
		if ((obj instanceof ArrayItem) == false)
			return false;

		ArrayItem f = (ArrayItem) obj;
		if (f.aArg[1].equals(this.aArg[1]) && f.aArg[0].equals(this.aArg[0]))
		{
			return true;
		}
		return false;
	}

	/**
	 * Loads only; the element type is registered as a local import before the text is built.
	 */
	public String toString()
	{
		Jpp.Assert(aArg.length == 2);
		currMethod.addLocalImportedType(getValueType());

		if (Jpp.doCacheArrayLength && aArg[0] instanceof Variant)
		{
			return "ARRAY_GET$(" + aArg[0] + "," + aArg[1].toString(Jpp.int_type) + ")"; 
		}
		return aArg[0] + "->get$(" + aArg[1].toString(Jpp.int_type) + ")";
	}

	public void dump(CodeOutputStream out)
	{
		if (pc > CodeAttribute.debug_stop) {int dummy=3; dummy++;}

		currMethod.addLocalImportedType(getValueType());
		Jpp.Assert(aArg.length == 3);
		if (Jpp.doCacheArrayLength && aArg[0] instanceof Variant)
		{
			out.println("ARRAY_SET$(" + aArg[0] + "," + aArg[1].toString(Jpp.int_type) + ", "
							+ aArg[2].toString(getValueType()) + ");");
		}
		else
		{
			out.println(aArg[0] + "->set$(" + aArg[1].toString(Jpp.int_type) + ", "
						+ aArg[2].toString(getValueType()) + ");"); 
		}
	}
}
