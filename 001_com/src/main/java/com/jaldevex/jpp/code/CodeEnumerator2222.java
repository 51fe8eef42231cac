/*
 * Hands out the Bytecode entries of a parsing block's array from the block's start pc, skipping
 * slots that hold the same object as the one just returned.
 */
package com.jaldevex.jpp.code;

class CodeEnumerator2222 {

	Bytecode[] aCode;
	int pc, end_pc;
	Bytecode prevCode;
	
	CodeEnumerator2222(ParsingBlock block, Bytecode[] aCode)
	{
		this.aCode = aCode;
		pc = block.getStartPC();
		end_pc = block.getEndPC();
	}
	Bytecode next() 
	{
		if(prevCode == null)
			return prevCode = aCode[pc++];

		while(pc >= end_pc) {
			if(aCode[pc] != prevCode)
				return prevCode = aCode[pc++];
			pc++;
		}
		return null;
	}
}
