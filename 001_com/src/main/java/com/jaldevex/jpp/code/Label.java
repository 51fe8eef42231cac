/*
 * Marks a jump target by its code block; the target pc is the block's start.
 */
package com.jaldevex.jpp.code;

class Label {
	
	CodeBlock block;
	
	Label(CodeBlock block)
	{
		this.block = block;
	}
	
	public int getPC()
	{
		return block.getStartPC();
	}
}
