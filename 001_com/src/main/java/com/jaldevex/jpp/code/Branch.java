/*
 * Models control-transfer bytecodes and writes them as C-like statements. initArgs handles each
 * code type: 1177 and 1183 are conditions, 1191 an unconditional jump, 1194 a switch and 1201 a
 * method exit (return, ret, athrow); 1192 is only expected in dump. For conditions and plain
 * jumps, resolveTargetLabel picks the jump text up front: continue or break when the target is the
 * enclosing loop's start or end, otherwise a goto to the target's label. dump writes a condition
 * into condition$ and then the prepared jump text, and for 1191 jumps and exits that follow a
 * finally call it wraps the output in the finally macros. The static checkingZero and mnemonic
 * hold the branch and comparison operator being written; dump saves them before changing them and
 * restores them afterward.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.ExceptionTable;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;

public class Branch extends Bytecode
{
	private CodeBlock	originBlock;
	private String		jumpStatement;
	/**
	 * Block returned by the parsing block's clearCallFinallyCalled; when non-null, this jump or
	 * exit must run that finally block first.
	 */
	private CodeBlock	isJumpAfterCallFinally;
	static Branch		checkingZero;
	static String		mnemonic;
	/**
	 * When set, the section emits the jump itself: resolveTargetLabel is skipped and dump writes
	 * the reversed condition.
	 */
	private Section		ownSection;

	Branch (int pc, Opcode op, Object[] aOperand)
	{
		super(pc, op, aOperand);
	}
	public TypeInfo getValueType() { 	throw new RuntimeException("invalid operation"); }
    public int getSideEffectLevel() {return 0;}
    public void check_cast(TypeInfo type) { 	throw new RuntimeException("invalid operation"); }

	CodeBlock getTargetBlock() {return (CodeBlock) aOperand[0];}
	final CodeBlock getOriginBlock() {return originBlock;}
	public boolean isBranch() {return true;}

	public void validateValueType()
	{
		Jpp.debug(getOriginBlock().getStartPC(), -1);
		for (ParsedNode n : aArg)
			n.validateValueType();
	}

	public void setOwnSection(Section c_s)
	{
		this.ownSection = c_s;
	}

	final void setOriginBlock(CodeBlock block) {this.originBlock = block;}

	/**
	 * Marks the blocks where an instanceof test is known to have passed, so later code there can
	 * rely on it.
	 */
	private void registerTypeCheckedVariant(SpecialOperator code)
	{
		// ifne jumps when the test is true, so the target block and the blocks after it within the
		// outermost section that starts at the target get the assumption.
		if (op.code == 154) // ifne
		{
			CodeBlock target = getTargetBlock();

			Section s=target.getSection();
			// Climb while the parent section starts at the same block, so end_pc is the end of the
			// outermost such section.
			while (s.getParent() != null && s.getParent().startOfSection == target)
				s = s.getParent();

			int top_pc = target.getStartPC();
			int end_pc = s.getEndPC();

			CodeBlock callBlock = originBlock.getPrevBlock();
			if (!target.isRootAnscetor(callBlock, top_pc, end_pc))
				return;

			target.addAssume(code);
	
			for (CodeBlock b=target.getNextBlock(); b != s.endOfSection && b.isRootAnscetor(target, top_pc, end_pc); b=b.getNextBlock())
				b.addAssume(code);
		}
		
		// ifeq falls through when the test is true, so the assumption starts at the branch's own
		// block.
		if (op.code != 153) // ifeq
			return;

		CodeBlock target = getTargetBlock();
		CodeBlock callBlock = originBlock.getPrevBlock();

		// Forward jump: only the blocks between this branch and its target receive it.
		if (originBlock.getStartPC() < target.getStartPC())
		{
			int top_pc = originBlock.getStartPC();
			int end_pc = target.getStartPC();
			for (CodeBlock b=originBlock; b != target && b.isRootAnscetor(callBlock, top_pc, end_pc); b=b.getNextBlock())
				b.addAssume(code);
			return;
		}

		// Backward jump: blocks from here to the end of the outermost section starting here
		// receive it.
		CodeBlock b = originBlock;
		Section s = b.getSection();
		while (s.getParent() != null && s.getParent().startOfSection == b)
			s = s.getParent();

		int top_pc = originBlock.getStartPC();
		int end_pc = s.getEndPC();
		for (; b != s.endOfSection && b.isRootAnscetor(callBlock, top_pc, end_pc); b=b.getNextBlock())
			b.addAssume(code);
	}

	ParsedNode initArgs(ParsingBlock block)
	{
		super.initArgs(block);
		// originBlock may differ from the parsing block only for conditions.
		Jpp.Assert(originBlock == block || getCodeType() == 1177 ||
					getCodeType() == 1183);

		this.isJumpAfterCallFinally = block.clearCallFinallyCalled();

		switch (getCodeType())
		{
		case 1177:
			if (aArg[0] instanceof SpecialOperator)
			{
				SpecialOperator code = (SpecialOperator)aArg[0];
				if (code.op.code == 193) // instanceof
				{
					registerTypeCheckedVariant(code);
				}
			}
			break;

		case 1183:
			break;

		case 1191:
			this.resolveTargetLabel(false);
			block.replaceStackToTempVariant(false);
			return null;

		case 1194:
			{
				Jpp.Assert(isJumpAfterCallFinally == null);
				CaseLabel[] jmp_table = (CaseLabel[])aOperand;
				// Fetch the label of each case target so every switch destination has one.
				for (int i=jmp_table.length; i-->0;)
				{
					CaseLabel label = jmp_table[i];
					label.block.getLabel(pc);
				}
				block.replaceStackToTempVariant(false);
				return null;
			}

		case 1201:
			{
				switch (getMachineCode())
				{
				case 169: // ret
					{
						// ret carries a local variable index; it is replaced by that local's
						// variant, which dumpExit prints.
						int idx = (Integer) this.aOperand[0];
						this.aOperand[0] = block.getLocalVariant(idx);
					}
					break;

				case 172: // ireturn
				case 176: // areturn
					{
						TypeInfo type = block.codeAttr.getReturnType();
						aArg[0].check_cast(type);
					}
					break;

				case 191: // athrow
					aArg[0].check_cast(Jpp.throwable_type);
					break;

				default:
					break;
				}
				return null;
			}

		default:
			block.replaceStackToTempVariant(false);
			return null;
		}

		// Conditions are never paired with a finally call.
		Jpp.Assert(isJumpAfterCallFinally == null);
		CodeAttribute.currMethod.setHasConditionalBranch(true);
		switch (this.op.code)
		{
		default:
			break;

		case 165: // if_acmpeq
		case 166: // if_acmpne
			aArg[1].check_cast(Jpp.object_type);
			break;
		}

		if (ownSection == null)
			this.resolveTargetLabel(true);

		block.replaceStackToTempVariant(false);
		return null;
	}

	public boolean isJumpOutsiseTryStatement()
	{
		ExceptionTable src = originBlock.getTryScope();
		ExceptionTable dst = getTargetBlock().getTryScope();
		if (src != dst)
			return true;
		return false;
	}

	/**
	 * Conditional jumps use the section of the block before the branch, where the condition is
	 * computed; plain jumps use the branch's own block.
	 */
	void resolveTargetLabel(boolean isCondtional)
	{
		CodeBlock jump_to = this.getTargetBlock();
		Section s;
		if (isCondtional)
			s = this.originBlock.getPrevBlock().getSection();
		else
			s = originBlock.getSection();

		Section loop_s = s.getLoopSection();
		if (loop_s != null)
		{
			String c = (isCondtional) ? "if (condition$) " : "";

			//
			// GOTO START OF LOOP
			//
			if (jump_to == loop_s.startOfSection)
			{
				// A backward conditional jump from the loop's last block repeats the loop when
				// true, so the exit is written as a break on the negated condition.
				if (isCondtional==true && loop_s.endOfSection == originBlock)
				{
					 // conditional jump from the end of the loop
					c = (isCondtional) ? "if (!condition$) " : "";
					this.jumpStatement =  c + "break; //// goto " + jump_to;
				}
				else
				{
					this.jumpStatement =  c + "continue; // " + jump_to;
				}
				return;
			}

			//
			// GOTO END OF LOOP
			//
			if (jump_to == loop_s.endOfSection)
			{
				this.jumpStatement =  c + "break; // " + jump_to;
				return;
			}
		}
		// A plain jump out of a section of exclusive type 256 to the end of the following 768
		// section gets only a comment, as the branch falls through to that end anyway.
		if (!isCondtional && s.getExclusiveType() == 256)
		{
			Section ns = s.getNext();
			if (ns != null && ns.getExclusiveType() == 768 && jump_to == ns.endOfSection)
			{
				this.jumpStatement =  "// goto " + jump_to;
				return;
			}
		}
		if (isCondtional)
			this.jumpStatement = "if (condition$) goto " + jump_to.getLabel(pc) + ";";
		else
			this.jumpStatement = "goto " + jump_to.getLabel(pc) + ";";
	}

	public void dump(CodeOutputStream out) throws IOException
	{
		Branch oldBranch;

		oldBranch = checkingZero;
		switch (getCodeType())
		{
		// Falls through on purpose: 1177 shares the 1183 output after marking itself as
		// checkingZero.
		case 1177:
			checkingZero = this;
			//||

		case 1183:
			{
				String oldMnemonic = mnemonic;
				// Without jump text the section writes the jump itself, so the test is reversed.
				mnemonic = (jumpStatement != null) ? this.op.mnemonic : this.op.reverse_mnemonic;
				boolean hasForienClass = aArg.length > 1 && (aArg[0].getValueType().isForienClass() || aArg[1].getValueType().isForienClass());
				out.print("condition$ = ");
				// When either operand is a foreign class, the objects are compared through their
				// Java proxies instead of directly.
				if (hasForienClass)
				{
					out.print("fastiva_jni_isSameObject(");
					out.print(getArg(0));
					out.print("->getJavaProxy$()");
					out.print(mnemonic);
					out.print(getArg(1));
					out.print("->getJavaProxy$())");
				}
				else
				{
					out.print(getArg(0));
					out.print(mnemonic);
					if (aArg.length > 1)
						out.print(getArg(1));
				}
				out.println(";");
				mnemonic = oldMnemonic;
				checkingZero = oldBranch;
				break;
			}

		case 1191:
			if (this.isJumpAfterCallFinally != null)
			{
				dumpCallFinally(out);
				CodeBlock finally_b = this.isJumpAfterCallFinally;

				// The finally section must start at the block the finally call targets.
				Section s = finally_b.getSection().getFinallySection();
				Jpp.Assert(s.startOfSection == finally_b);

				CodeBlock exit = s.getFinallyExitBlock();
				// Walks the jump chain from the finally exit block to this branch's target; each
				// block on it must start with a Branch.
				for (int cntLoop=0; exit != this.getTargetBlock(); )
				{
					Branch jmp = (Branch) exit.toParsingBlock().getFirstCode();
					exit = jmp.getTargetBlock();
					Jpp.Assert(cntLoop < 1000);
				}

				return;
			}
			break;

		case 1192:
			Jpp.Assert("should not be here" == null);
			dumpCallFinally(out);
			return;

		case 1194:
			dumpSwitch(out);
			return;

		case 1201:
			dumpExit(out);
			return;

		default:
			throw new RuntimeException("invalid branch opcode");
		}

		if (jumpStatement != null)
			out.println(jumpStatement);
	}

	private void dumpExit(CodeOutputStream out) throws IOException
	{
		switch (this.getMachineCode())
		{
		case 191: // athrow
			{
				if (this.isJumpAfterCallFinally != null)
				{
					out.print("JPP_CALL_FINALLY_AND_THROW$(" + this.isJumpAfterCallFinally.getLabel(pc) + ", ");
				}
				else
				{
					ExceptionTable exTable = this.originBlock.getTryScope();
					// No try scope, the end-of-synchronized marker or section ID Integer.MAX_VALUE
					// all use THROW_EX$; other IDs use the internal macro unless the ID is -1.
					if (exTable == null || exTable == Jpp.endOfSynchronized || exTable.getSectionID() == Integer.MAX_VALUE)
					{
						out.print("THROW_EX$(");
					}
					else if (exTable.getSectionID() != -1)
					{
						out.print("THROW_EX_INTERNAL$(");
					}
					else
					{
						out.print("THROW_EX_EXIT$(");
					}
				}
				
				out.print( aArg[0].toString(Jpp.throwable_type) );
				out.println(");");
				
				Jpp.current_method.addLocalImportedType(aArg[0].getValueType());
				break;
			}
			
		case 169: // ret
			{
				Section s = this.originBlock.getSection().getFinallySection();
				out.print("JPP_RETURN_FINALLY");
				// Void methods use the _VOID$ macro; others pass the return value's variant type
				// first.
				if (CodeAttribute.currMethod.getReturnValueType() == Jpp.void_type)
					out.print("_VOID$(");
				else
					out.print("$(" + CodeAttribute.currMethod.getReturnValueType().getVariantType() + ", ");

				out.print(aOperand[0] + ",");
				out.print(s.getFinallyExitBlock().getLabel(pc));
				out.println(");");
				break;
			}

		default:
			MethodInfo currMethod = out.getAssociatedMethod();
			String ret_v = null;

			if (aArg.length > 0)
				ret_v = aArg[0].toString(currMethod.getValueType());

			// A foreign class return value from a method that calls foreign-class-returning
			// methods is first stored in ret$ and registered as the JNI local frame result.
			if (aArg.length > 0 && aArg[0].getValueType().isForienClass() && Jpp.current_method.hasMethodCall_ForienClassRutrns())
			{
				out.print(currMethod.getValueType().getVariantType());
				out.print(" ret$ = ");
				out.print(ret_v);
				out.println(";");
				ret_v = "ret$";

				out.println("JPP_JNI_SET_LOCAL_FRAME_RESULT(ret$);");
			}

			
			if (this.isJumpAfterCallFinally != null)
			{
				if (aArg.length > 0)
					out.print("JPP_CALL_FINALLY_AND_RETURN$(" + currMethod.getReturnValueType().getVariantType() + ", ");
				else
					out.print("JPP_CALL_FINALLY$(");
			}
			else
			{
				out.print(this.op.mnemonic);
				out.print(" ");
			}

			if (aArg.length > 0)
				out.print(ret_v);
			else if (currMethod.isConstructor())
				out.print("self");

			if (this.isJumpAfterCallFinally != null)
			{
				if (aArg.length > 0)
					out.print(", ");
				
				out.print(this.isJumpAfterCallFinally.getLabel(pc));
				out.print(")");
			}
			out.println(";");
			break;
		}
	}


	private void dumpSwitch(CodeOutputStream out) throws IOException
	{
		out.println("switch (" + aArg[0] + ") {");
		out.indentIn();
		CaseLabel[] jmp_table = (CaseLabel[])aOperand;
		// Labels are written from last to first; each label's case values are printed in hex, so
		// 255 becomes "case 0xFF:".
		for (int i = jmp_table.length; i-->0;)
		{
			CaseLabel label = jmp_table[i];

			// Case lines are written one indent level out from the goto that follows them.
			out.indentOut();
			int[] aValue = label.aValue;
			for (int j=0; j<aValue.length; j++)
			{
				out.print("case ");
				{
					int v = aValue[j];
					out.print("0x");
					out.print(Integer.toHexString(v).toUpperCase());
				}
				out.println(":");
			}

			if (label.hasDefault)
				out.println("default:");

			out.indentIn();
			out.println("goto " + label.block.getLabel(pc) + ";");
		}
		out.indentOut();
		out.println("}");
	}

	private void dumpCallFinally(CodeOutputStream out) throws IOException
	{
		out.println("JPP_CALL_FINALLY$(" + isJumpAfterCallFinally.getLabel(pc) + ");");
	}

	private String getArg(int idx) 
	{
		switch (this.op.code)
		{
		case 198: // ifnull
		case 199: // ifnonnull
			// An interface-typed operand of a null test is converted to Object, with casting
			// errors switched off just for that conversion.
			if (aArg[idx].getValueType().isInterface())
			{
				Jpp.noCheckCastingError = true;
				String res = aArg[idx].toString(Jpp.object_type);
				Jpp.noCheckCastingError = false;
				return res;
			}
			return aArg[idx].toString();

		default:
			{
				// The operand type comes from the opcode's pop signature: 'L' means Object, any
				// other letter a C++ primitive.
				char sig = this.op.pop.charAt(idx);
				TypeInfo argType;
				
				if (sig == 'L')
					argType = Jpp.object_type;
				else
					argType = Jpp.getCppPrimitive(sig);
				return aArg[idx].toString(argType);
			} 
		}
	}
}
