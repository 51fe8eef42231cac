/*
 * Base for instruction nodes that report a side-effect level and dump code; by default a node has
 * code offset -1 and is not a branch.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;

abstract class InstrNode extends ParsedNode {
	public int getCodeOffset()
	{ 
		return -1; 
	}
	
	public abstract int getSideEffectLevel();
	
	public abstract void dump(CodeOutputStream out) throws IOException;
	
	public boolean isBranch()
	{
		return false;
	}
}
