/*
 * Groups the switch case values that jump to the same block into one label, with a flag for the
 * default target. SortedVector starts with the default label and then keeps case labels ordered by
 * the start pc of their target block, merging a value into an existing label when the pc matches.
 * For example, with labels at pcs 20 and 50, a case to pc 30 is inserted between them and a case
 * to pc 50 is added to that label.
 */
package com.jaldevex.jpp.code;

import java.util.Vector;

// helper classes
//-----------------------------------------------------------------------
class CaseLabel extends Label
{
	int[] aValue;
	boolean hasDefault = false;
	private CaseLabel(int value, CodeBlock block)
	{
		super(block);
		aValue = new int[] {value};
	}

	private CaseLabel(CodeBlock default_block)
	{
		super(default_block);
		aValue = empty;
		hasDefault = true;
	}
	private static int[] empty = new int[0];

	private void addValue(int value)
	{
		// Grows the value array by one slot, copying the existing values.
		int[] newValues = new int[aValue.length + 1];
		System.arraycopy(this.aValue, 0, newValues, 0, aValue.length);
		newValues[aValue.length] = value;
		this.aValue = newValues;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (hasDefault)
			sb.append("default:");

		// Values are listed from last added to first.
		for (int i=aValue.length; i-->0;)
		{
			sb.append(aValue[i]); sb.append(":");
		}

		sb.append("goto " + this.getPC());
		return sb.toString();
	}

	// nested classes
	static class SortedVector extends Vector
	{
		SortedVector(CodeBlock default_block)
		{
			addElement(new CaseLabel(default_block));
		}
		void addCase(int value, CodeBlock block)
		{
			int jmp_pc = block.getStartPC();
			int i=elementCount;
			// Scans from the end and stops at the first label whose pc is lower; the default label
			// is scanned too, so a case targeting the default block joins it.
			while (i-->0)
			{
				CaseLabel label = (CaseLabel)elementData[i];
				if (label.getPC() < jmp_pc)
				{
					break;
				}
				if (label.getPC() == jmp_pc)
				{
					label.addValue(value);
					return;
				}
			}
			// Inserts after the label where the scan stopped, or at index 0 when every label's pc
			// is higher.
			this.insertElementAt(new CaseLabel(value, block), i+1);
		}
	}
}
