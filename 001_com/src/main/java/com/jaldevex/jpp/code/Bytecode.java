/*
 * Base node for an expression or statement built from one bytecode instruction, holding its
 * offset, opcode and raw operands. initArgs takes one parsed node from the parsing block per
 * character of the opcode's pop signature and returns this node as the stack value unless the push
 * kind is 'V'. Side effect levels and value types default to those of the arguments and the
 * opcode.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;

public abstract class Bytecode extends InstrNode
{
	final int		pc;
	final Opcode	op;
	final Object[]	aOperand;

	ParsedNode[]	aArg;
	/**
	 * Shared by all instructions that pop nothing.
	 */
	private static ParsedNode[]	aEmptyArg = new ParsedNode[0];

	public Bytecode (int pc, Opcode op, Object[] aOperand)
	{
		this.pc			= pc;
		this.op			= op;
		this.aOperand	= aOperand;
	}
	public final int getCodeOffset() {return this.pc;}

	/**
	 * Returns the combined side effect level of the arguments.
	 *
	 * @return the side effect level
	 */
	public int getSideEffectLevel()
	{
		int effect_level=0;
		// Combines the argument levels with bitwise OR, so the order of the loop does not matter.
		for (int i=aArg.length; i-->0;)
			effect_level |= aArg[i].getSideEffectLevel();

		// The combined level must stay below 0x10002.
		Jpp.Assert(effect_level < 0x00010002);
		return effect_level;
	}

	/**
	 * Returns the result type of the opcode.
	 *
	 * @return value type
	 */
	public TypeInfo getValueType()
	{
		return this.op.getResultType();
	}

	/**
	 * Validates the value types of all arguments.
	 */
	public void validateValueType()
	{
		for (ParsedNode n : aArg)
			n.validateValueType();
	}

	ParsedNode initArgs(ParsingBlock block)
	{
		int cntArg = op.pop.length();
		if (cntArg == 0)
		{
			aArg = aEmptyArg;
		}
		else
		{
			this.aArg = block.popArgs(cntArg);
		}
		if (op.push != 'V')
			return this;
		return null;
	}

	Object getReferrence()	{return this;}

    public final int getCodeType()
    {
    	return this.op.getCodeType();
    }

    public final int getCategory()
    {
    	return this.op.getCategory();
    }


    public final int getMachineCode()
    {
    	return this.op.code;
    }

	public String toString() {throw new RuntimeException("");}

	/**
	 * The pushed kind is used when there is one; with push 'V', the popped kind at popPos is used.
	 * For example, push 'V' with pop "LIL" and popPos 2 gives 'L', which maps to object_type.
	 */
	public TypeInfo getStackType(int popPos)
	{
		char kind = op.push;
		if (kind == 'V')
			kind = op.pop.charAt(popPos);

		TypeInfo type;
		if (kind == 'L')
			type = Jpp.object_type;
		else
			type = Jpp.getCppPrimitive((char)kind);
		return type;
	}
}
