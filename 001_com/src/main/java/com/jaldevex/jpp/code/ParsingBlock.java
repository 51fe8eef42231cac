/*
 * Turns one block's range of bytecodes into instruction nodes by simulating the operand stack.
 * Each bytecode either pushes an expression node, rearranges the stack through pumpStack, or is
 * appended to codes as a statement. discompile() runs at most once per block, moving state from
 * NOT_DISCOMPILED through IN_DISCOMPILE to DISCOMPILED, and popStack pulls missing entries by
 * running the senior blocks first. Entries left at a block's end pass to junior blocks, either as
 * the same Stack object or as unique temporaries shared through juniorStack and setInheritedStack.
 * dump prints the label, try-scope set-up and instructions.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.ExceptionTable;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

public class ParsingBlock extends CodeBlock {
	//
	//  标记为私有 private，请注意代码重构时，不要造成 NOT_DISCOMPILED值的改变。
	//
	private static final int NOT_DISCOMPILED = 0;
	private static final int IN_DISCOMPILE   = 1;
	private static final int DISCOMPILED     = -1;
	
	/**
	 * Whole-method bytecode array indexed by pc; slots covered by an instruction's operands are
	 * null, which discompile_internal skips.
	 */
	private Bytecode[] aCode;
	private static Stack emptyStack = new Stack();
	/**
	 * Null until discompile, pushCatchedVariant, pushReturnAddr, setInheritedStack or a senior's
	 * direct hand-over provides it; it may be the very same object as the sole senior's stack.
	 */
	private Stack<ParsedNode> stack     = null;
	/**
	 * Once set, it also marks that the hand-off already happened, so a later
	 * replaceStackToTempVariant only assigns into these variants.
	 */
	private Stack juniorStack  = null;       // 传递给后继块的虚拟机栈
	/**
	 * Counter for temporary indexes; singleStep resets it to 0 whenever the stack is empty, so
	 * each statement's temporaries start again at index 1.
	 */
	private int idxTempVar = 0;
	/**
	 * Field default 0 equals NOT_DISCOMPILED, so a new block counts as unprocessed without
	 * explicit initialisation.
	 */
	private int state;

	ParsingBlock(int start_pc,
	             int end_pc,
	             CodeAttribute codeAttr,
	             Bytecode[] aCode)
	{
		super(start_pc, end_pc, codeAttr);
		this.aCode = aCode;
	}

	public ParsingBlock toParsingBlock() {return this; }

	final void resolveNullCheck(Object obj, boolean resolveNow) {
		codeAttr.resolveNullCheck(obj, resolveNow);
	}

	Bytecode[] getBytecodes() { return aCode; }

	final void pushStack(ParsedNode parsedNode) {
		stack.push(parsedNode);
	}

	/**
	 * Seeds a handler block's stack with one CatchedException. When several handlers reach the
	 * same block, later calls assert that single entry and merge a differing catch type into it;
	 * null_type on either side skips the merge.
	 */
	final void pushCatchedVariant(TypeInfo catchType) {
		if (stack == null) {
			stack = new Stack();
			stack.push(new CatchedException(catchType));
		} else {
			Jpp.Assert(stack.size() == 1);
			Object obj = stack.elementAt(0);
			CatchedException ce = (CatchedException) obj;
			TypeInfo pushed_catch_type = ce.getValueType();
			if (pushed_catch_type != Jpp.null_type &&
			    catchType != Jpp.null_type &&
			    !pushed_catch_type.equals(catchType) )
			{
				ce.mergeCatchType(catchType);
			}
		}
	}

	/**
	 * Seeds the stack with the shared ret_addr marker; repeated calls only assert that the marker
	 * is already the sole entry.
	 */
	final void pushReturnAddr() {
		if (stack == null) {
			stack = new Stack();
			stack.push(Jpp.ret_addr);
		} else {
			Jpp.Assert(stack.size() == 1);
			Jpp.Assert(stack.elementAt(0) == Jpp.ret_addr);
		}
	}

	/**
	 * An empty stack means the value comes from a predecessor, so every senior block is processed
	 * first so its leftovers can reach this block; the assertion then demands at least one entry.
	 */
	final ParsedNode popStack() {
		if (stack.size() == 0) {
			CodeBlock[] aSenior = super.getSeniorBlocks();
			for (int i = 0; i < aSenior.length; i++) {
				ParsingBlock senior = aSenior[i].toParsingBlock();
				senior.discompile();
			}
		}
Jpp.Assert(!stack.empty());
		return stack.pop();
	}

	/**
	 * Each entry with side-effect level above 1 is assigned to a temporary now, so its evaluation
	 * happens before any instruction appended afterwards.
	 */
	final void replaceMethodInStack() {
		for (int i = 0; i < stack.size(); i++) {
			ParsedNode item = stack.elementAt(i);
			if (item.getSideEffectLevel() > 1) {
				item = assignToTemporaryVariant(item);
				stack.setElementAt(item, i);
			}
		}
	}

	/**
	 * Every occurrence of target is replaced by one shared temporary holding ref, or the first
	 * matching entry when ref is null. Example: stack [a, x, x], target x, ref null gives t1 = x
	 * and stack [a, t1, t1]. When target is absent, ref is returned unchanged, possibly null.
	 */
	final ParsedNode replaceStack(Object target, ParsedNode ref) {
		int i = stack.indexOf(target);
		if (i >= 0) {
			if (ref == null) {
				ref = (ParsedNode) stack.elementAt(i);
			}        
			ref = assignToTemporaryVariant(ref);
			for (; i >= 0; i = stack.indexOf(target, i + 1)) {
				stack.setElementAt(ref, i);
			}
			return ref;
		} else {
			return ref;
		}
	}

	final boolean isDiscompiled() {
		if (state == DISCOMPILED) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isDiscompiling() {
		if (state == IN_DISCOMPILE) {
			return true;
		} else {
			return false;
		}
	}

	final InstrNode getFirstCode() {
		return (InstrNode) codes.firstElement();
	}

	private void addInstruction(InstrNode node) {
		codes.addElement(node);
	}

	final Enumeration enumCodes() {
		return codes.elements();
	}

	/**
	 * 反编译当前块。
	 */
	public final boolean discompile() {
		// A section must be assigned before the block is processed.
		Jpp.Assert(getSection() != null);
		if (isDiscompiled()) {
			return true;
		}
// Reaching a block that is still IN_DISCOMPILE fails here, which stops endless recursion through
// popStack.
Jpp.Assert(state == NOT_DISCOMPILED);
		state = IN_DISCOMPILE;

		// 如果发现当前块没有被此方法的扫描快捷表扫描过，表示无关联死区代码。
		if (!super.isScanned()) {
			state = DISCOMPILED;
			return true;
		}
		// A stack may already exist from a catch or return-address seed or from inheritance, so
		// one is created only when none exists.
		if (stack == null) {
			stack = new Stack();
		}
		
		try {
			// 开始机器码的反编译操作。
			discompile_internal(aCode);
		} catch (RuntimeException e) {
			// When corrupt bytecode is tolerated, all output of this block is replaced by one
			// native throw line and the stack is emptied, so nothing flows to successors.
			// Otherwise the method's class path, name and signature are printed to stderr and the
			// exception is rethrown.
			if (Jpp.ignoreCorruptBytecodes || Jpp.isCorruptedMethod(Jpp.current_method)) {
				codes.clear();
				stack.clear();
				codes.add(new NativeCode("JPP_THROW_INVALID_BYTECODE_ERROR()"));
			} else {
				System.err.print("Invalid bytecodes in ");
				System.err.print(Jpp.current_method.getDeclaredClazz().getClassPath());
				System.err.print(' ');
				System.err.print(Jpp.current_method.getPureName());
				System.err.print(' ');
				System.err.print(Jpp.current_method.getFullSignature());
				System.err.println();
				throw e;
			}
		}

		// A finally-call target recorded by singleStep is moved to the next block and cleared
		// here.
		if (callFinallyFound != null) {
			getNextBlock().toParsingBlock().callFinallyFound = callFinallyFound;
			callFinallyFound = null;
		}
        
		if (stack.size() > 0) {
			boolean must_be_empty = false;
			ExceptionTable exTable;

			// Inside a real try scope (not the synchronized end marker and not section
			// Integer.MAX_VALUE), leftovers are forced into unique temporaries rather than sharing
			// the Stack object with a single junior.
			if ((exTable = getCurrentTryScopeEntry()) != null &&
			    exTable != Jpp.endOfSynchronized &&
			    exTable.getSectionID() != Integer.MAX_VALUE)
			{
				must_be_empty = true;
			}
			replaceStackToTempVariant(must_be_empty);
		}
		state = DISCOMPILED;
		return true;
	}

	// 将当前块内尚未使用完的虚拟机堆栈赋值给一些临时变量，让这些临时变量
	// 代替后继代码块使用这些堆栈内容。
	final void replaceStackToTempVariant(boolean force) {
		// 如果被juniorStack赋值的话，表示之前已经调用 replaceStackToTempVariant() 了。
		if (juniorStack != null) { 
			if (stack == (Stack) juniorStack) {
				// 正常情况下没有可能相同，在某些情况下，也会出现相同的情况。
				return;
			}
			// Both stacks must have the same depth, entry by entry.
			Jpp.Assert(stack.size() == juniorStack.size());
			for (int i = 0; i < juniorStack.size(); i++) {
				ParsedNode value = (ParsedNode) stack.elementAt(i);
				if (value.getSideEffectLevel() < 0) { // 如果是return addr
					Jpp.Assert(value == juniorStack.elementAt(i));
				} else {
					Variant var = (Variant) juniorStack.elementAt(i);
					// An entry that already is the target variant needs no assignment.
					if (var != value) {
						addInstruction(new Assign(var, value, true));
					}
				}
			}
			stack.removeAllElements();
			// 后继代码块的空虚拟机堆栈都应该被赋值了。
			CodeBlock[] aJunior = super.getJuniorBlocks();
			for (int i = 0; i < aJunior.length; i++) {
				ParsingBlock junior = (ParsingBlock) aJunior[i].toParsingBlock();
				Jpp.Assert(junior.stack != null);
			}
			return;
		}

		//
		// 添加限制：如果是多线传递的话，也不重复利用变量。
		//
		CodeBlock[] aJunior = super.getJuniorBlocks();
		boolean juniorIsShared = false;
		for (int i = 0; i < aJunior.length; i++) {
			ParsingBlock junior = (ParsingBlock) aJunior[i].toParsingBlock();
			CodeBlock[] aSenior = junior.getSeniorBlocks();
			if (aSenior.length > 1 || aSenior[0] != this) {
				juniorIsShared = true;
				break;
			}
		}
	
		// 如果堆栈不是多线传递，则：增加后继为后代唯一引用的算法，简化趋于。
		if (!force && !juniorIsShared && aJunior.length == 1) {
			ParsingBlock junior = (ParsingBlock) aJunior[0].toParsingBlock();
			CodeBlock[] aSenior = junior.getSeniorBlocks();
			// 对于 try/catch，可能在catch块前已经pushStack()了，
			// 在这种情况下，在 finally 时可能会发生合并的情况，
			// 需要注意，在消除 finally 块时需要设置正确的虚拟机堆栈。
			if (aSenior.length == 1 && aSenior[0] == this) {
				// With a single exclusive junior the same Stack object is handed over without
				// temporaries, so both blocks now pop and push one stack.
				junior.stack = stack;
				return;
			}
		}
	
		// Each non-unique entry gets a fresh unique temporary, so all juniors and their other
		// seniors agree on variable names. Example: [x+1, v] with v unique emits u1 = x+1 and
		// yields juniorStack [u1, v].
		juniorStack = new Stack();
		for (int i = 0; i < stack.size(); i++) {
			ParsedNode var = stack.elementAt(i);
			if (var.isUniqueVariant() == false) {
				var = assignToUniqueVariant(var);
			}
			juniorStack.push(var);
		}
		stack.removeAllElements();
		
	
		for (int i = 0; i < aJunior.length; i++) {
			ParsingBlock junior = (ParsingBlock) aJunior[i].toParsingBlock();
			junior.setInheritedStack(juniorStack);
		}
	}

	/**
	 * One-time guard: validateInheritedVaraintAccessType runs validateValueType on each
	 * instruction only once, and does nothing for unscanned blocks.
	 */
	boolean inheritedVaraintAccessTypeValidated = false;
	final void validateInheritedVaraintAccessType() {
		if (inheritedVaraintAccessTypeValidated) { return;}
		inheritedVaraintAccessTypeValidated = true;

		if (!super.isScanned()) {return;}

		int cnt = codes.size();
		for (int i = 0; i < cnt; i++) {
			InstrNode instr = (InstrNode) codes.elementAt(i);
			instr.validateValueType();
		}
	}
	/**
	 * Target block of a finally call seen during singleStep. discompile moves it to the next
	 * block, and clearCallFinallyCalled returns and clears it.
	 */
	private CodeBlock callFinallyFound;
	/**
	 * An existing stack stops the recursion. Otherwise this block takes a shallow clone, so it
	 * pops independently while sharing the variant nodes. Each senior without a juniorStack adopts
	 * inheritedStack and passes it on to its other juniors, so every block joined through common
	 * seniors uses one variant set; a senior holding a different juniorStack fails the assertion.
	 */
	private void setInheritedStack(Stack inheritedStack) {
		// 如果this.stack已经被赋值了，表示已经有更前端的堆栈被传递下来了。
		if (this.stack != null) {
			return;
		} else {
			CodeBlock[] aSenior = getSeniorBlocks();
			this.stack = (Stack) inheritedStack.clone();
	
			for (int i = 0; i < aSenior.length; i++) {
				ParsingBlock senior = (ParsingBlock) aSenior[i].toParsingBlock();
				if (senior.juniorStack == null) {
					senior.juniorStack = inheritedStack;
					CodeBlock[] aJunior = senior.getJuniorBlocks();
					for (int j = 0; j < aJunior.length; j++) {
						ParsingBlock junior = (ParsingBlock) aJunior[j].toParsingBlock();
						if (junior != this) {
							junior.setInheritedStack(inheritedStack);
						}
					}
				} else {
					Jpp.Assert(senior.juniorStack == inheritedStack);
				}
			}
		}
	}

	// 创建包含表达式的临时变量。
	Variant createTemporaryInstanceVariant(ParsedNode node) {
		// Always uses index 0, which cannot collide with counter-numbered temporaries because
		// those start at 1.
		Variant var = codeAttr.createTemporaryVariant(0, this);
		Assign instr = new Assign(var, node, true);
		addInstruction(instr);
		return var;
	}

	final Variant assignToUniqueVariant(ParsedNode node) {
		// Unique temporaries are the ones handed across block boundaries by
		// replaceStackToTempVariant.
		Variant var = codeAttr.createUniqueTemporaryVariant(this);
		Assign instr = new Assign(var, node, true);
		addInstruction(instr);
		return var;
	}

	private Variant assignToTemporaryVariant(ParsedNode node) {
		// Pre-increment makes the first temporary after a reset index 1.
		Variant var = codeAttr.createTemporaryVariant(++idxTempVar, this);
		Assign instr = new Assign(var, node, true);
		addInstruction(instr);
		return var;
	}
	
	/**
	 * The do-while always processes the bytecode at the start pc, then advances past null operand
	 * slots. Example: start 10, end 15, and aCode[11] and aCode[12] null steps only pcs 10 and 13.
	 * The current pc is published in CodeAttribute.curr_offset before each step.
	 */
	void  discompile_internal(Bytecode[] aCode) {
		int pc = super.getStartPC();
		do {
			Bytecode currCode = aCode[pc];
			Jpp.Assert(currCode != null);

			CodeAttribute.curr_offset = pc;

			singleStep(currCode);
			// 跳过指令操作数所占的空位
			while (++pc < super.getEndPC() && aCode[pc] == null);

		} while (pc < super.getEndPC());
	}

	private void singleStep(Bytecode bytecode) {
		if (bytecode.getCodeOffset() >= CodeAttribute.debug_stop) {
			int i = 3;
		}
		int cnt_stack = stack.size();
		// An empty stack means no pending expression still uses a temporary, so numbering can
		// restart.
		if (cnt_stack == 0) {
			idxTempVar = 0;
		}

		int codeType = bytecode.getCodeType();
		switch (codeType) {
		// Code type 87 goes to the stack-rearranging handler.
		case 87:
				pumpStack(bytecode.op);
				break;
		// Arguments are still initialised, but the instruction is not added to codes; only its
		// target block is remembered.
		case 1192:
				bytecode.initArgs(this);
				callFinallyFound = ((Branch) bytecode).getTargetBlock();
			break;
		case 0:
			break;
		default:
			ParsedNode res;
			// A non-null result is an expression that stays on the stack until consumed.
			if ((res = bytecode.initArgs(this)) != null) {
				pushStack(res);
				break;
			}
			// 其它指令都属于滞留语句。一些会对堆栈进行操作的语句必须在前面处理好。
			if (bytecode.getSideEffectLevel() >= 65535) {
				normalizeStack(null);
			}
			addInstruction(bytecode);
			break;
		}
	}
	
	boolean isEmpty() {
		if (codes.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Pops in reverse, so aArg[0] is the deepest entry: stack [.., a, b] with popArgs(2) gives [a,
	 * b]. With two or more arguments whose levels sum to at least 65538, each argument above level
	 * 1 is assigned to a temporary in order, fixing left-to-right evaluation. Example: levels
	 * 65535 and 3 replace both; 65535 and 1 sum to 65536 and keep both.
	 */
	final ParsedNode[] popArgs(int cntArg) {
		ParsedNode[] aArg = new ParsedNode[cntArg];
		for (int i = aArg.length; i-- > 0; ) {
			aArg[i] = popStack();
		}
		// 测试是否需要平衡。
		if (aArg.length > 1) {
			int side_effect = 0;
			for (int j = 0; j < aArg.length; j++) {
				side_effect += aArg[j].getSideEffectLevel();
				if (aArg[j] instanceof Bytecode && ((Bytecode) aArg[j]).getMachineCode() == 96) {
					int marker = 3;
				}
			}
			// 有针对args的api出现，或者至少有两个引用变量函数，才有可能改变同一变量的值。
			if (side_effect >= 65538) {
				int cntReplace  = 0;
				for (int j = 0; j < aArg.length; j++) {
					if (aArg[j].getSideEffectLevel() > 1) {
						aArg[j] = assignToTemporaryVariant(aArg[j]);
					}
				}
				return aArg;
			} else {
				return aArg;
			}
		}
		return aArg;
	}

	// 处理 dup/swap 一类的栈操作指令。
	private void pumpStack(Opcode opcode) {
		// The pop count is the first digit of opcode.pop, and push_length becomes the number of
		// extra slots to copy.
		int pop_length = opcode.pop.charAt(0) - '0';
		int push_length = opcode.push - '0';
		ParsedNode[] poped = new ParsedNode[pop_length + push_length];
		push_length -= pop_length;
		int pop_cnt = 0;
		// Pops until enough slots are consumed, with two-slot values counting as 2. A negative
		// remainder means a two-slot value would be split, which is an error.
		while (pop_length > 0) {
			ParsedNode node = popStack();
			pop_length -= node.getValueType().getStackVariantSize();
			poped[pop_cnt++] = node;
		}
		if (pop_length < 0) {
			Jpp.throwError("pump error");
		}
		
		// 入栈站节点将由变量赋值及栈取出两部位组成。
		if (opcode.code == 0x5F) { // swap
			if (poped[1] == null) {
				Jpp.throwError("invalid swap.");
			}
			pushStack(poped[0]);
			pushStack(poped[1]);
		} else {
			int idx = pop_cnt;
			while (idx-- > 0) {
				 ParsedNode node = poped[idx];
				 // Results at level 65535 or above become assignment statements here, so even a
				 // pure pop keeps the call when the value is discarded.
				 if (node.getSideEffectLevel() >= 65535) {
					 poped[idx] = assignToTemporaryVariant(node);
				 }
			}

			// 所有节点固话完毕，可以放心了，出栈，入栈了。
			if (push_length <= 0) { return ;}
			int poped_idx = 0;
			// Copies come from the top entries first, and any with side effects become
			// temporaries, so both copies refer to one evaluation. Example: pop "2", push '3' on
			// [a, b] yields [b, a, b].
			while (push_length > 0) {
				ParsedNode node = poped[poped_idx];
				if (node.getSideEffectLevel() > 0) {
					node = assignToTemporaryVariant(node);
					poped[poped_idx] = node;
				}
				poped[pop_cnt++] = node;
				push_length -= node.getValueType().getStackVariantSize();
				poped_idx++;
			}

			while (pop_cnt-- > 0) {
				ParsedNode node = poped[pop_cnt];
				pushStack(node);
			}
		}
	}

	/**
	 * Processes entries from bottom to top, so temporaries are assigned in original evaluation
	 * order; out is not used.
	 */
	private void normalizeStack(CodeOutputStream out) {
		int cnt_stack = stack.size();
		for (int idx_stack = 0; idx_stack < cnt_stack; idx_stack++) {
			ParsedNode node = (ParsedNode) stack.elementAt(idx_stack);
			if (node.getSideEffectLevel() > 0) {
				Variant var = assignToTemporaryVariant(node);
				stack.setElementAt(var, idx_stack);
			}
		}
	}

	/**
	 *  转储指令代码。
	 */
	public void dump(CodeOutputStream out) throws IOException {
		if (getStartPC() == CodeAttribute.debug_stop) {
			int i = 3;
		}
		out.currBlock = this;
		// 为同步，使用jpp特殊模拟。
		if (getCurrentTryScopeEntry() == Jpp.endOfSynchronized) {
			out.indentOut();
			out.println("}");
		}
	
		// Without C++ try/catch the label comes first, and an unscanned block prints its raw
		// bytecode range inside a comment instead of instructions.
		if (!Jpp.useCppTryCatch) {
				out.out.println(getLabel(-1) + ":;");
			if (!isScanned()) {
				out.out.println("/* unscanned garbage ");
				Parser.dump(out.out, aCode, getStartPC(), getEndPC());
				out.out.println("*/");
				return;
			}
		}
	
		String exitTryId = null;
		if (Jpp.useCppTryCatch) {
			// Opens one nested try per level of cntTryDepth before the label.
			int i = cntTryDepth;
			while (--i >= 0) {
				out.println("try {");
				out.indentIn();
			}
		} else {
			ExceptionTable exTable;
	    
			if ((exTable = getCurrentTryScopeEntry()) != null &&
			    exTable != Jpp.endOfSynchronized &&
			    exTable.getSectionID() != Integer.MAX_VALUE
			   )
			{
				int sid = exTable.getSectionID();
				if (exitTryId == null) {
					// Records the active exception section in the curr_try_id variable.
					out.println(Jpp.curr_try_id + " = " + sid + ";");
				} else {
					out.println("/********/");
				}
			}
		}
		if (Jpp.useCppTryCatch) {
				out.out.println(getLabel(-1) + ":;");
			
			if (!isScanned()) {
				out.out.println("/* unscanned garbage ");
				Parser.dump(out.out, aCode, getStartPC(), getEndPC());
				out.out.println("*/");
				return;
			}
		}

		dumpInstrcutions(out);

		if (exitTryId != null) {
			out.println(Jpp.curr_try_id + " = " + exitTryId + ";/**/");
		}
	}

	/**
	 * Looks at the last instruction, or the one before a trailing Branch of code type 1201. The
	 * instruction is removed only if it is machine code 195 and its operand is the same object as
	 * node.
	 */
	public boolean removeMonitorExit(ParsedNode node) {
		if (codes.size() == 0) {
			return false;
		}
		InstrNode instr = (InstrNode) codes.elementAt(codes.size() - 1);
		if (!(instr instanceof SpecialOperator)) {
			// 理应在 finally 内容中找到 monitorexit
			if (instr instanceof Branch && codes.size() > 1) {
				if (((Branch) instr).getCodeType() == 1201) {
					instr = (InstrNode) codes.elementAt(codes.size() - 2);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		Bytecode code = (Bytecode) instr;
		if (code.getMachineCode() != 195) { // monitorexit
			return false;
		}
		if (code.aArg[0] == node) {
			codes.removeElement(code);
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * The end block must end with a matching monitorexit, which is removed first. Blocks from
	 * start_of_try up to, but not including, end_of_try are then reached through getNextBlock, so
	 * end_of_try must lie on that chain. Each matching exit is removed, and an exit on any other
	 * node throws. Scanning backwards keeps removals from shifting positions still to be checked.
	 */
	private static boolean removeMonitorExit(ParsedNode node,
	                                         CodeBlock start_of_try,
	                                         CodeBlock end_of_try)
	{
		CodeBlock blk = start_of_try;

		// try 结束块的末尾必须有对应的 monitorexit
		if (!end_of_try.toParsingBlock().removeMonitorExit(node)) {
			return false;
		}

		while (blk != end_of_try) {
			ParsingBlock b = blk.toParsingBlock();

			int i = b.codes.size();
			while (--i >= 0) {
				InstrNode instr = (InstrNode) b.codes.elementAt(i);

				if (!(instr instanceof SpecialOperator)) {
					continue;
				}
				SpecialOperator code = (SpecialOperator) instr;
				if (code.getMachineCode() != 195) { // monitorexit
					continue;
				}
				if (code.aArg[0] == node) {
					b.codes.removeElement(code);
				} else {
					throw new RuntimeException("maybe something wrong");
				}
			}
			blk = blk.getNextBlock();
		}
		return true;
	}

	// 移除同步块的 monitorenter 及 try 区间内对应的 monitorexit。
	public boolean removeMonitorEnter(ParsedNode node, CodeBlock end_of_try) {

		// 最后一条指令应为 monitorenter，其操作数可能先被赋值给变量
		InstrNode instr = (InstrNode) codes.elementAt(codes.size() - 1);
		if (instr instanceof Assign) {
			Assign asgn = (Assign) instr;
			if (asgn.target == node) {
				node = asgn.value;
			}

		}
if (codes.size() <= 1) {
System.out.print(""); // 断点用
}
		if (!(instr instanceof SpecialOperator)) {
			return false;
		}
		SpecialOperator code = (SpecialOperator) instr;
		if (code.getMachineCode() != 194) { // monitorenter
			return false;
		}

		CodeBlock start_of_try = getNextBlock();
		//
		//  去掉所有try区间内 monitorexit (enter)
		//
		if (code.aArg[0] == node) {
			if (removeMonitorExit(node, start_of_try, end_of_try)) {
				codes.removeElement(code);
				return true;
			}
		}

		if (codes.size() <= 1) {
			if (Jpp.verbose) {
				System.err.println("Check " + codeAttr.mi.getDeclaredClazz().getClassPath() + "::" + codeAttr.mi.getCppFuncName());
			}
			return false;
		}
		instr = (InstrNode) codes.elementAt(codes.size() - 2);
		if (instr instanceof VariantRef) {
			VariantRef asgn = (VariantRef) instr;
			Object target = asgn.aOperand[0];
			ParsedNode value = asgn.aArg[0];
			if (target == node && value == code.aArg[0]) {
				if (removeMonitorExit(node, start_of_try, end_of_try)) {
					codes.removeElement(code);
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Returns the pending finally-call target and clears it, so each target is reported once.
     */
    public CodeBlock clearCallFinallyCalled() {
            CodeBlock res = callFinallyFound;
            callFinallyFound = null;
            return res;
    }

}
