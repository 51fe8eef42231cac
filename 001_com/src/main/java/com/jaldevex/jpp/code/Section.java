/*
 * Groups a PC-ordered chain of code blocks into a tree of nested regions (loops, try, catch,
 * finally, if/else and the root) and prints each region as brace-structured C++-style text with
 * labels. Each node keeps a sibling list of children sorted by start PC; insertSection places a
 * new range at the deepest node that fully contains it, adopts the children it covers, and returns
 * null when a jump crosses the proposed border. After all insertions, validateParent must run on
 * the root to set parent links and stamp every block with its innermost section. dump then walks
 * the blocks and hands each child's span to that child.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.clazz.ExceptionTable;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;
import java.util.Vector;

public class Section {

	/**
	 * Low-byte kinds are single bits, so one section can carry several of them, for example
	 * LOOP|TRY, and isKindOf tests them.
	 */
	static final int SWITCH = 1;
	static final int LOOP = 2;
	static final int WHILE = 4;
	static final int SYNCHRONIZE = 8;
	static final int TRY = 16;

	/**
	 * Masks the low six bits, which covers every low-byte kind flag above.
	 */
	private final static int INTERNAL_TYPES = 0x3f;
				
	/**
	 * High-byte kinds are exclusive and read through getExclusiveType; every non-root value here
	 * has the 0x100 bit set, for example ELSE 0x300 and CATCH 0x500.
	 */
	static final int IF = 0x100;
	static final int ELSE = 0x300;
	static final int CATCH = 0x500;
	static final int FINALLY = 0x700;
	static final int CASE = 0x900;
	static final int ELSE_IF = 0x1100;
	static final int ROOT = 0x000;

	/**
	*  SectionType|OptionalType
	*/
	private int type;

	/**
	 * startOfSection is the first block inside the section; endOfSection is the first block after
	 * it, so the PC range is half-open.
	 */
	CodeBlock startOfSection;
	CodeBlock endOfSection;
	private Section parent;

	/**
	 * Head of the child list, linked through next in start-PC order.
	 */
	private Section firstChild;

	/**
	*  SortedByPC
	*/
	private Section next;
	private ExceptionTable.TableSet exTables;
	
	private Vector finallyRetAddrs;
	/**
	 * A non-null value marks this section as a loop; insertLoopSection sets it.
	 */
	CodeBlock loopEnterBlock;

	private ExceptionTable exTable;

	boolean finallyRetCalled;

	private CodeBlock finallyExitBlock;

	Section(int type) {
		this.type = type;
	}
	
	Section(int type, CodeBlock entry, CodeBlock endOfSection) {
		this.type = type;
		startOfSection = entry;
		this.endOfSection = endOfSection ;		
	}

	/**
	 * Keeps only the high byte, so a CATCH section that also has the LOOP bit (0x502) yields
	 * 0x500.
	 */
	final int getExclusiveType() {
		return type & 0xff00;
	}

	/**
	 * Accepts only low-byte flags and returns true when any given bit is set, so LOOP|WHILE
	 * matches either kind.
	 */
	final boolean isKindOf(int inclusiveSectionType) {

		Jpp.Assert( (inclusiveSectionType & ~0xff) == 0);

		if ((type & inclusiveSectionType) != 0)
			return true;
		return false;

	}

	final ExceptionTable.TableSet getExceptionTableSet() {
		return exTables;
	}

	final Section getParent() {
		return parent;
	}

	final Section getNext() {
		return next;
	}

	public int getStartPC() {
		return startOfSection.getStartPC();
	}

	/**
	 * The end PC is the start of the exclusive end block.
	 */
	public int getEndPC() {
		return endOfSection.getStartPC();
	}

	final void setLoopStart(CodeBlock firstChild) {
		startOfSection = firstChild;
	}

	/**
	*   Returns the first following block entered from a block before the given one,
	*   or the end of the section.
	*/
	private CodeBlock getEndOfUnresolvedSection(CodeBlock block) {

		int startPc = block.getStartPC();

		while ( ( block = block.getNextBlock() ) != endOfSection) {

			CodeBlock[] prevBlocks = block.getSeniorBlocks();

			for(int i = 0; i < prevBlocks.length; i++)
				if(prevBlocks[i].getStartPC() < startPc )
					return block;
		}

		return block;
	}

	private void assertInsideSection(int pc) {
		// The upper bound uses the end block's end PC, so a PC inside endOfSection still passes; a
		// null end block leaves the range open upward.
		if( (pc < startOfSection.getStartPC()) || (endOfSection != null && pc >= endOfSection.getEndPC()) ) {
			throw new RuntimeException("invalid child section");
		}
	}

	/**
	 * Recurses into the child whose half-open range holds pc and returns the deepest match, or
	 * this section when no child holds it.
	 */
	Section getSection(int pc) {

		assertInsideSection(pc);

		for(Section s = firstChild; s != null; s = s.next) {			
			if(s.getStartPC() <= pc && s.getEndPC() > pc)
				return s.getSection(pc);
		}
		
		return this;
	}

	Section getSection(int startPc, int endPc) {
		
		assertInsideSection(startPc);
		assertInsideSection(endPc);
		
		// Unlike the single-PC lookup, the child's end PC may equal endPc.
		for(Section s = firstChild; s != null; s = s.next) {			
			if(s.getStartPC() <= startPc && s.getEndPC() >= endPc)
				return s.getSection(startPc, endPc);
		}		
		
		return this;
	}

	final boolean isLoop() {
		if(loopEnterBlock == null)
			return false;
		return true;
	}

	/**
	 * Climbs parent links to the nearest loop and returns null when none encloses this section;
	 * the finally and try lookups below climb the same way.
	 */
	Section getLoopSection() {
		
		Section s = this;
		
		while(s.isLoop() == false ) {
			s = s.getParent();
			if ( s == null ) break;
		}
			
		
		return s;
	}

	Section getFinallySection() {
		
		Section s = this;
		
		while(s.getExclusiveType() != FINALLY) {
			s = s.getParent();
			if ( s == null ) break;
		}
			
		return s;
	}

	Section getTrySection() {
		
		Section s = this;
		
		while(s.isKindOf(TRY) == false) {
			s = s.getParent();
			if ( s == null ) break;
		}
			
		return s;
	}
	
	/**
	 * Parents stamp their blocks before recursing, so the children overwrite the stamps on their
	 * own blocks and each block ends up owned by its innermost section.
	 */
	void validateParent(Section parent) {

		this.parent = parent;
		
		for(CodeBlock block = startOfSection; block != endOfSection; block = block.getNextBlock()) {
			block.setSection(this);
		}

		for(Section s = firstChild; s != null; s = s.next) {
			s.validateParent( this );
		}

		// When a loop is entered at a block other than its first, the chain is reordered with
		// CodeBlock.moveRangeAfter so that the enter block starts the section.
		if( isLoop() && loopEnterBlock != startOfSection) {
			
			Jpp.Assert ( "we found loop started by a" + "jump-in" == null);
			
			Jpp.Assert(startOfSection.getSeniorBlocks().length == 1);
			Jpp.Assert(startOfSection.getTopSenior() == loopEnterBlock);

			CodeBlock gate = startOfSection.getPrevBlock();
			CodeBlock.moveRangeAfter(gate, loopEnterBlock, endOfSection);
			startOfSection = loopEnterBlock;
		}
	}

	/**
	 * Setting the same type again does nothing; otherwise the bits must be disjoint before they
	 * are OR-ed, for example LOOP then TRY gives 0x12.
	 */
	private void mergeType(int newType) {

		if(type == newType) return;

		Jpp.Assert ( (type & newType) == 0 );
		
		type |= newType;
	}

	/**
	 * Returns the sibling whose next is s, or null when s is the first child; with s null it
	 * returns the last child. s must be null or in the list.
	 */
	private Section getPrevChild(Section s) {

		Section child = firstChild;

		Jpp.Assert(child != null);
		
		if (child == s) {
			return null;
		}

		while(child.next != s) {
			child = child.next;
		}

		return child;
	}

	private Section getLastChild() {
		return getPrevChild(null);
	}

	/**
	 * Splices the retiree's children into its place in order and returns the section now at that
	 * position so a scan can continue; parent links stay stale until validateParent.
	 */
	private Section destroyChild(Section retiree ) {

		Jpp.Assert( retiree.getExclusiveType() != CATCH );

		Section prev = getPrevChild(retiree);

		if (prev == null) {

			if(retiree.firstChild != null) {

				firstChild = retiree.firstChild;
				retiree.getLastChild().next = retiree.next;

			} else {

				firstChild = retiree.next;
			}
			
			return firstChild;
			
		} else {

			if (retiree.firstChild != null) {

				prev.next = retiree.firstChild;
				retiree.getLastChild().next = retiree.next;

			} else {

				prev.next = retiree.next;
			}

			return prev.next;			
		}	
	}
	
	Vector getFinallyRetAddrs() {
		return finallyRetAddrs;
	}


	Section insertFinallySection(CodeBlock firstBlock, CodeBlock endOfSection) {

		Section s = insertSection(FINALLY, firstBlock, endOfSection);

		if (s == null) {
			s = insertSection(FINALLY, firstBlock, endOfSection);
			Jpp.Assert(s != null);
		}
		
		return s;
	}

	/**
	 * When insertSection refuses the range, no loop is recorded; when the range matches this
	 * section exactly, this section becomes the loop.
	 */
	void insertLoopSection(CodeBlock enterBlock, CodeBlock firstBlock, CodeBlock endOfSection) {

		Section s = insertSection(LOOP, firstBlock, endOfSection);
		if (s != null)
			s.loopEnterBlock = enterBlock;
	}

	void insertTrySection(ExceptionTable.TableSet exTables, ExceptionTable exTable, CodeBlock firstBlock, CodeBlock endOfSection) {
		
		Section s = insertSection(TRY, firstBlock, endOfSection);
		
		if (s == null) {
			
			s = insertSection(TRY, firstBlock, endOfSection);
			Jpp.Assert(s != null);
		}

		// The tables are stored on whichever section took the range; dump uses them for the TRY
		// header.
		s.exTables = exTables;		
		s.exTable = exTable;
	}

	void insertCatchSection(ExceptionTable exTable, CodeBlock firstBlock, CodeBlock endOfSection) {
		Section s = insertSection(CATCH, firstBlock, endOfSection);
		
		if (s == null) {
			
			s = insertSection(CATCH, firstBlock, endOfSection);
			Jpp.Assert(s != null);
		}

		s.exTable = exTable;
	}

	Section insertSection(int type, CodeBlock firstBlock, CodeBlock eos) {

		Jpp.Assert(type != Section.ROOT);

		// The range is half-open: blocks starting at 10 and 40 give a section covering PCs 10 to
		// 39.
		int startPc = firstBlock.getStartPC();
		int	endPc = eos.getStartPC();
		
		Jpp.Assert( startPc < endPc );

		if (firstBlock == eos) {
			return null;
		}

		// An identical range merges the kind into this section instead of nesting a duplicate.
		if ( getStartPC( ) == startPc && getEndPC( ) == endPc ) {
			mergeType(type);
			return this;
		}

		assertInsideSection(startPc);
		Jpp.Assert(endPc <= getEndPC() );
	
		// Refuses the range when a scanned block inside it is entered from a block ending at or
		// before startPc or starting at or after endPc; a catch-label block counts only when that
		// senior lists it as a junior.
		for(CodeBlock blk = firstBlock.getNextBlock(); blk.getStartPC() < endPc; blk = blk.getNextBlock()) {

			CodeBlock[] seniorBlocks = blk.getSeniorBlocks();
			
			if(seniorBlocks.length == 0 || blk.isScanned() == false ) continue;
			
			if (blk.getTopSenior().getEndPC() <= startPc && (blk.getLabelType() != Jpp.catch_label_prefix || blk.getTopSenior().hasJunior(blk)) ) {
				return null;
			} else if (blk.getBottomSenior().getStartPC() >= endPc && (blk.getLabelType() != Jpp.catch_label_prefix || blk.getBottomSenior().hasJunior(blk) ) ) {
				return null;	
			}
			
		}
		
		Section prev = null;
		Section anchor = firstChild;
		
		// Skips children that end before the range, descends into a child that fully contains it,
		// and stops at the first child that overlaps or follows it.
		while(anchor != null )  {
			if(anchor.getEndPC() <= startPc ) {
				prev = anchor;
				anchor = anchor.next;
			} else if(anchor.getStartPC() <= startPc && anchor.getEndPC() >= endPc) {
				return anchor.insertSection(type, firstBlock, eos);

			} else {
				// section border has been violated
				break;
			}
		}

		if( firstChild == null) {

			firstChild = new Section(type, firstBlock, eos);
			return firstChild;

		} else {

			Section child = new Section(type, firstBlock, eos);

			// A null anchor means every child ends before the range, so prev is the last child and
			// the new section is appended.
			if( anchor == null) {
				prev.next = child;
				return child;

			} else if(anchor.getStartPC() < startPc) {
				return null;
			}
			
			Section nextChild = anchor;
	
			// Children that start inside the range but end after it are dissolved so their own
			// children can be sorted in; the scan stops at the first child starting at or past
			// endPc.
			while(nextChild != null) {
				if (nextChild.getStartPC() >= endPc)
					break;
				if(nextChild.getEndPC() > endPc) {
					nextChild = destroyChild( nextChild ); 
				} else {		
					nextChild = nextChild.next;
				}
			}
			
			// The anchor is read again because destroyChild may have replaced it.
			if (prev != null) {
				
				anchor = prev.next;
				
			} else {
				
				anchor = firstChild;
				if(anchor == null) {
					firstChild = child;
					return child;
				}
			}
			
			// Siblings from anchor up to nextChild move under the new section, and the last of
			// them is cut off from the outer list.
			if(nextChild != anchor) {
				// --> [anchor...nextChild) -->

				child.firstChild = anchor;

				if(prev == null) {
					firstChild = child;
				} else {
					prev.next = child;
				}

				child.next = nextChild;
				
				Section last = anchor;
				while(last.next != nextChild) {
					last = last.next;
				}

				last.next = null;

			} else {
				// [nextChild...] --> (anchor)

				child.next = nextChild;

				if(prev == null) {

					firstChild = child;
				} else {

					prev.next = child;
				}
			}
				
			return child;
		}

	}

	/**
	 * Prints blocks that are not covered by a child one by one; at a child's first block it prints
	 * the whole child and resumes at that child's end block, which relies on the children being in
	 * PC order.
	 */
	private void dumpInstructions(CodeOutputStream out) throws IOException {
		
		CodeBlock block = startOfSection;
		Section s = firstChild;
		
		while( block != endOfSection ) {
			
			if(s == null || s.startOfSection != block) {
				
				block.toParsingBlock().dump(out);
				block = block.getNextBlock();
				
			} else {
			
				s.dump(out, null);
				
				block = s.endOfSection;
				s = s.next;
			}
		
		}
	}

	public CodeBlock getHeaderBlock() {
		return startOfSection.getTopSenior();
	}

	/**
	 * The search follows the block chain and may pass endOfSection.
	 */
	private InstrNode getFirstInstrcution() {
		
		CodeBlock block;
		
		for(block = startOfSection; block != null; block = block.getNextBlock()) {
			if (block.isEmpty() == false) break;
		}
		
		return block.toParsingBlock().getFirstCode();
	}

	private boolean checkElseIf() {

		Jpp.Assert("사용되지 않음" == null);


		if ( ( type & INTERNAL_TYPES ) != 0 )
			return false;

		if(firstChild == null) {			
			return false;
		}
		
		if (startOfSection.getCurrentTryScopeEntry() != null) return false;
		
		Section lastChild = firstChild.next;


		if (lastChild == null) {
			lastChild = firstChild;
		} else if ((lastChild.getExclusiveType() != ELSE) || (firstChild.endOfSection != lastChild.startOfSection)) {
				return false;
		}

		if (lastChild.endOfSection == endOfSection && firstChild.getExclusiveType() == ROOT
					 && firstChild.isKindOf(IF) && (firstChild.getFirstInstrcution() instanceof Branch)) {

			for(CodeBlock block = startOfSection; block != firstChild.startOfSection; block = block.getNextBlock()) { 
				if(block.isEmpty() == false) return false;
			}

			firstChild.mergeType(ELSE_IF);
			return true;
		}

		

		return false;

	}
	
	
	/**
	 * TRY is checked first, so a section that is both TRY and LOOP is labelled "TRY_".
	 */
	String getLabelType() {

		if (isKindOf(TRY))
			return "TRY_";
		else if (isKindOf(LOOP | WHILE))
			return "LOOP_";

		return null;
	}
	
	public void dump(CodeOutputStream out) throws IOException {
		dump(out, null);
	}

	final void setFinalyRetSuccess() {
		finallyRetCalled = true;
	}

	/**
	 * Opens the exclusive-kind brace, then the try header, then the loop header, prints the body,
	 * and closes the braces by comparing indent depths.
	 */
	public void dump(CodeOutputStream out, String finallyParams) throws IOException {

		boolean needBrace = true;

		int indent = out.getIndentDepth();

		switch( getExclusiveType() ) {
		
			case IF:
	
				out.println("if (condition$) { // " + endOfSection);			
					out.indentIn();
				break;
		
			case ELSE:
				out.println("else { // " + startOfSection);
				out.indentIn();
				break;
				
			case CATCH:
				
				// Without C++ try/catch, a catch is only a label and opens no brace.
				if (Jpp.useCppTryCatch == false) {
					out.out.println("catch_$$" + startOfSection.getStartPC() + ":;");
				} else {
					out.println("catch (void* catched_ex$) {");			
					out.indentIn();
					getTryScope().dumpContext(out);
				}
				break;
		}

		
		// The try nesting is measured from here, after the kind brace, so the closing loops below
		// can tell the try level apart.
		int tryIndent = out.getIndentDepth();
		int isSynchronized = 0;
		
		if (Jpp.useCppTryCatch == false && (type & TRY) != 0) {
			
			ParsedNode synchronizedObj = exTables.getSynchronized();
			
			if (exTables.getSynchronized( ) == null) {
				out.out.println("TRY_" + startOfSection.getStartPC() + ":;");	
				out.println("FASTIVA_TRY_EX$ {");
				out.indentIn();
				exTables.dump(out);
			} else {
				out.out.println("TRY_" + startOfSection.getStartPC() + ": FASTIVA_SYNCHRONIZED_SECTION {");
				out.indentIn();
				isSynchronized = out.getIndentDepth();
				out.println("JPP_MONITOR_SYNCHRONIZED(" + synchronizedObj.toString() + ");");
			}
		}
		

		// 0x2 is the LOOP bit; a WHILE-only section gets no loop header.
		if ((type & 0x2) != 0) {
			
			out.out.println("LOOP_" + startOfSection.getStartPC() + ":;");
			out.println("while (true) { // " + this);	
			out.indentIn();
		}
		
		dumpInstructions(out);
		
		// Closes everything nested deeper than the try body, such as the loop brace, so the try
		// footer prints inside the try body.
		while( out.getIndentDepth() > tryIndent + 1 ) {
			out.indentOut();
			out.println("}");
		}

		if (isSynchronized > 0 && (type & TRY) != 0) {

			// A synchronized section's braces are closed with "};" down to, and including, the
			// level it opened.
			while( out.getIndentDepth() >= isSynchronized) {
				out.indentOut(); out.println("};");
			}

		} else if ((type & TRY) != 0) {
			out.println("FASTIVA_END_EXCEPTION_CONTEXT$();");						
		}

		// Closes any remaining braces, including those of the try and of the exclusive kind, back
		// to the depth found on entry.
		while( out.getIndentDepth() > indent ) {
						
			out.indentOut();
			out.println("}");

		}

	}

	private ExceptionTable getTryScope() {
		return exTable;		
	}

	/**
	 * The exit block may be set only once, although setting the same block again is allowed.
	 */
	public void setFinallyExitBlock(CodeBlock exitBlk) {
		
		Jpp.Assert(finallyExitBlock == null || finallyExitBlock == exitBlk);
		finallyExitBlock = exitBlk;
		
	}

	public CodeBlock getFinallyExitBlock() {
		return finallyExitBlock;
	}

	@Override
	public String toString() {
		// Prints the half-open PC range as "start - end", which needs a non-null end block.
		return startOfSection.getStartPC() + " - " + endOfSection.getStartPC();
	}
	
}
