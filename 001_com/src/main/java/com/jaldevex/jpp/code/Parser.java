/*
 * Turns one JVM method's bytecode into a chain of basic blocks and a tree of nested sections
 * rooted at one Section. parse() builds entry and exit sentinel ParsingBlocks, and scan() then
 * decodes instructions into aCode, one slot per byte offset. scan() splits blocks at every branch
 * and switch target and follows each successor recursively. scanExceptionTable() and
 * resolveParsingPath() then link each block to its predecessors and insert loop, finally,
 * conditional, try and catch sections. parse() finishes by resolving local variables, running
 * discompile on each block and folding synchronized regions away. The read cursor curr_pc,
 * code_offset and inWideMode are shared by disassemble() and the read helpers, so instructions
 * must be decoded strictly one after another.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.CNativeClassException;
import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.ConstantPool;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.ExceptionHandler;
import com.jaldevex.jpp.clazz.ExceptionTable;
import com.jaldevex.jpp.clazz.FieldInfo;
import com.jaldevex.jpp.clazz.MethodInfo;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class Parser
{
   /**
    * aCode gets one slot per code byte, so the instruction starting at pc is stored at aCode[pc]
    * and operand bytes leave their slots null.
    */
   public Parser(byte[] code, ConstantPool pool, CodeAttribute codeAttr)
   {
      aByte = code;
      aCode = new Bytecode[code.length];
      constantPool = pool;
      this.codeAttr = codeAttr;
   }

   private Hashtable finallySections = new Hashtable();
   /**
    * Holds the pc of the opcode most recently read by readOperator; jump and switch offsets are
    * added to it, because they are relative to the instruction's own opcode.
    */
   private int code_offset;
   /**
    * Set while reading the operands of an instruction prefixed by wide (196), so that 8-bit
    * operands are read as 16-bit values.
    */
   private boolean inWideMode = false;
   private Bytecode[] aCode;
   private Section rootSection;
   private CodeBlock entryBlock;
   private CodeAttribute codeAttr;
   private ConstantPool constantPool;
   /**
    * Read cursor into aByte, advanced by every read helper; scan() copies it back into its local
    * pc after each decoded instruction.
    */
   private int curr_pc = 0;
   private byte[] aByte;
   /**
    * Grows by 2 for each method-call instruction decoded.
    */
   private int inlinePenalty;
   /**
    * Sentinel block that starts at aCode.length and ends at Integer.MAX_VALUE; block walks stop on
    * it, and getBlock() returns it for any pc at or past the end of the code.
    */
   private ParsingBlock exitBlock;
   /**
    * When true, parse() returns null right after the sections are resolved and skips variable
    * resolution and discompile.
    */
   private boolean noDiscompile;
   public Hashtable getFinallySections()
   {
      return finallySections;
   }
   /**
    * Walks back from the block's end to the nearest non-null slot; this relies on some instruction
    * lying below getEndPC(). If that instruction lies before the block's start, the block holds no
    * decoded code and null is returned.
    */
   private Bytecode getLastCodeOf(CodeBlock block)
   {
      int i = block.getEndPC();
      while(aCode[--i] == null);
      if(i < block.getStartPC())
         return null;
      return aCode[i];
   }

   public Bytecode[] getBytecodes()
   {
      return aCode;
   }

   /**
    * Tables are visited from last to first and numbered in that order, so with three tables the
    * third gets section ID 0 and the first gets 2. The asserts hold because scanExceptionTable()
    * has already split blocks at every try start and end.
    */
   private void resolveTryPath(ExceptionTable.TableSet exTables)
   {
      int sectionID = 0;
      int i = exTables.size();
      while(i-- > 0)
      {
         ExceptionTable exTable = (ExceptionTable)exTables.elementAt(i);
         exTable.setSectionID(sectionID++);
         int start_pc = exTable.getStartPC();
         int end_pc = exTable.getEndPC();
         CodeBlock startTry = getBlock(start_pc);
         CodeBlock endOfTry = getBlock(end_pc);
         Jpp.Assert(startTry.getStartPC() == start_pc);
         Jpp.Assert(endOfTry.getStartPC() == end_pc);
         ExceptionHandler[] aHandler = exTable.getHandlers();

         int j = aHandler.length;
         while(j-- > 0)
         {
            ExceptionHandler handler = (ExceptionHandler)aHandler[j];
            // With the flag set, each handler block inherits the predecessors of the try's first
            // block, since an exception can be thrown anywhere in the try.
            if(Jpp.bAddExceptionHandlerToSenior)
            {
               for(CodeBlock s : startTry.getSeniorBlocks())
                  handler.block.addSeniorBlock(s, false);
               boolean addLastTryBlock = false;
               if(addLastTryBlock)
                  handler.block.addSeniorBlock(endOfTry.getPrevBlock(), false);
            }
            // Records the catch type on the handler block and ties the handler to its try range
            // [startTry, endOfTry).
            handler.block.toParsingBlock().pushCatchedVariant(handler.getCatchType());
            handler.block.setExceptionInfo(startTry, endOfTry);
         }
      }
   }

   /**
    * Builds one try range covering every table, from the lowest try start to the highest handler
    * end, and grows it until it is stable. Each pass widens the left end to take in any earlier
    * block that jumps into the range. It widens the right end to cover loops that run past it, and
    * then aligns both ends with section boundaries. The result becomes a single try section, and
    * every block inside it is tagged with a synthetic table whose section ID is -1.
    */
   private void resolveEntireTrySection(ExceptionTable.TableSet exTables, int end_finally_pc)
   {
      int min_pc = exTables.getMinStartPC();
      int max_pc = exTables.getMaxHanderEndPC();
      // A handler end that reaches the end of code is kept as aCode.length. Any other end is
      // rounded up to the end of its block and never stops short of the last finally section found
      // by resolveParsingPath().
      if(max_pc < aCode.length)
      {
         max_pc = getBlock(max_pc).getEndPC();
         if(max_pc < end_finally_pc)
            max_pc = end_finally_pc;
      }

      CodeBlock startTry = null;
      CodeBlock endOfTry = null;
      int old_min_pc;
      int old_max_pc;

      for(;;)
      {
         old_min_pc = min_pc;
         old_max_pc = max_pc;
         if("after.2011.0511." != null)
         {
            //adjust left boundary
            for(startTry = getBlock(0); startTry.getStartPC() < min_pc; startTry = startTry.getNextBlock())
            {
               // Stops at the first block before min_pc that jumps into [min_pc, max_pc) and moves
               // min_pc to that block's start; if there is none, startTry ends as the first block
               // starting at or after min_pc.
               if(startTry.hasJumpInto(min_pc, max_pc))
               {
                  min_pc = startTry.getStartPC();
                  break;
               }
            }
            //adjust right boundary, protecting the entire of loops.
            for(endOfTry = startTry.getNextBlock(); endOfTry.getStartPC() < max_pc; endOfTry = endOfTry.getNextBlock())
            {
               // The loop condition rereads max_pc, so raising it here keeps the walk going until
               // the right end also covers the newly included blocks.
               int loop_pc = endOfTry.getMaxAnscentEndPC();
               if(loop_pc >= max_pc)
                  if(loop_pc > max_pc)
                     max_pc = loop_pc;
            }
         }
         else
         {
            startTry = getBlock(min_pc);
            endOfTry = getBlock(max_pc);
         }
         if(min_pc == 0)
         {
            int i = 3;
         }
         // Picks the section for the current range; the two loops below step the ends outward one
         // block at a time until the range fits that section's boundaries.
         Section s = rootSection.getSection(min_pc, max_pc);
         //adjust left boundary according to section boundary
         while((s.getLoopSection() != null || s.startOfSection != startTry && rootSection.getSection(startTry.getStartPC()) != s) && startTry.getStartPC() != 0)
         {
            // Stepping left stops at pc 0, and each step looks the section up again for the wider
            // range.
            startTry = startTry.getPrevBlock();
            if(startTry == null)
            {
               int i = 3;
            }
            s = rootSection.getSection(startTry.getStartPC(), endOfTry.getStartPC());
         }
         //adjust right boundary according to section boundary
         while(s.endOfSection != endOfTry && rootSection.getSection(endOfTry.getPrevBlock().getStartPC()) != s && endOfTry.getEndPC() != aCode.length)
         {
            // Stepping right stops once endOfTry's block ends at aCode.length.
            endOfTry = endOfTry.getNextBlock();
            s = rootSection.getSection(startTry.getStartPC(), endOfTry.getStartPC());
         }
         // Range is recomputed from the aligned blocks; one more pass runs unless neither end
         // moved, because alignment can expose new jumps into the range or loops that run past it.
         min_pc = startTry.getStartPC();
         max_pc = endOfTry.getStartPC();
         if(min_pc == old_min_pc && max_pc == old_max_pc) break;
      }

      rootSection.insertTrySection(exTables, null, startTry, endOfTry);
      // Every table is clamped or widened to the final range before the blocks are tagged.
      exTables.adjustBound(startTry.getStartPC(), endOfTry.getStartPC());
      ExceptionTable exTable = new ExceptionTable(startTry.getStartPC(), endOfTry.getStartPC());
      // Section ID -1 marks the synthetic table spanning the whole try, as opposed to the 0-based
      // IDs given in resolveTryPath().
      exTable.setSectionID(-1);// entire try
      while(startTry != endOfTry)
      {
         startTry.setTryScope(exTable);
         startTry = startTry.getNextBlock();
      }
   }

   /**
    * Handles each table on its own, last table first, for C++-style try/catch output. startTry
    * moves to the last block in the try range that is entered by a jump from outside the range.
    * The catch part runs from the lowest-pc handler block through the blocks that follow the last
    * handler and have it as root ancestor. That stops at the first block without it or at
    * exitBlock.
    */
   private void resolveCppTrySections(ExceptionTable.TableSet exTables)
   {
      int i = exTables.size();
      while(--i >= 0)
      {
         ExceptionTable exTable = (ExceptionTable)exTables.get(i);
         int min_pc = exTable.getStartPC();
         int max_pc = exTable.getEndPC();
         CodeBlock startTry = getBlock(min_pc);
         CodeBlock endOfTry = getBlock(max_pc);
         CodeBlock block = startTry;
         while(block != endOfTry)
         {
            if(block.hasJumpFromOutside(min_pc, max_pc))
            {
               min_pc = block.getStartPC();
               startTry = block;
            }
            block = block.getNextBlock();
         }

         // construct handler
         int lastHandlerStartPC = exTable.getMaxHandlerPC();
         CodeBlock lastCatch = getBlock(lastHandlerStartPC);
         CodeBlock endOfCatch = lastCatch.getNextBlock();
         while(endOfCatch != exitBlock)
         {
            if(endOfCatch.isRootAnscetor(lastCatch, 0, Integer.MAX_VALUE))
               endOfCatch = endOfCatch.getNextBlock();
            else
            {
               break;
            }
         }
         // The try section always starts at the table's own start pc and ends at its first handler
         // block; the catch section runs from that handler to endOfCatch.
         rootSection.insertTrySection(exTables, exTable, splitBlock(exTable.getStartPC()), exTable.getHandlers()[0].block);
         rootSection.insertCatchSection(exTable, exTable.getHandlers()[0].block, endOfCatch);

         // Only the try depth counter uses the adjusted startTry.
         startTry.cntTryDepth++;
      }
   }

   /**
    * Runs in four ordered steps, each needing the one before. Step one records predecessor
    * ("senior") links from each decoded block's last instruction. Step two decodes blocks no path
    * reached and resolves loop sections, which use those links. Step three turns the queued
    * branches into finally and conditional sections. Step four resolves exception tables, which
    * need the finally extent found in step three.
    */
   private void resolveParsingPath(CodeBlock enterBlock, CodeBlock exitBlock, ExceptionTable.TableSet exTables)
   {
      Vector v = new Vector();
      CodeBlock block = enterBlock;
      //First step
      while(block != exitBlock)
      {
         if(block.getStartPC() == CodeAttribute.debug_stop)
            System.out.print(""); // mark for debug;
         if(aCode[block.getStartPC()] == null)
         {
            // not scanned yet
            block = block.getNextBlock();
            continue;
         }
         Bytecode lastCode = getLastCodeOf(block);
         // Bit 0x400 of the code type marks instructions that end a block in scan(); any other
         // last instruction simply falls into the next block.
         if(lastCode == null || (lastCode.getCodeType() & 0x400) == 0)
         {
            block.getNextBlock().addSeniorBlock(block, true);
         }
         else
         {
            Branch branch = (Branch)lastCode;
            branch.setOriginBlock(block.toParsingBlock());
            CodeBlock target_block;
            switch(branch.getCodeType())
            {
            case 1177: // conditional branches
            case 1183:
               block.getNextBlock().addSeniorBlock(block, true);
               // For a conditional branch, the origin becomes the fall-through block, so
               // resolveConditionalSection() treats the code between the branch and its target as
               // the guarded part.
               branch.setOriginBlock(block.getNextBlock().toParsingBlock());
               v.addElement(branch);
               target_block = branch.getTargetBlock();
               target_block.addSeniorBlock(block, true);
               break;
            case 1191: // unconditional jumps
               target_block = branch.getTargetBlock();
               target_block.addSeniorBlock(block, true);
               break;
            // Both the fall-through and the branch are queued in v so that step three can turn
            // them into sections.
            case 1192: // subroutine calls into finally blocks
               block.getNextBlock().addSeniorBlock(block, true);
               if(Jpp.bAddExceptionHandlerToSenior)
                  branch.getTargetBlock().addSeniorBlock(block, false);
               v.addElement(branch);
               break;
            case 1194: // switches
            {
               // Every case label, the default one included, gets the switch block as a
               // predecessor; the switch block gets no fall-through link.
               CaseLabel[] aCase = (CaseLabel[])branch.aOperand;
               for(int i = 0; i < aCase.length; i++)
               {
                  CodeBlock caseBlock = aCase[i].block;
                  caseBlock.addSeniorBlock(block, true);
               }
               break;
            }
            default:
               break;
            }
         }
         block = block.getNextBlock();
      }
      //Second step
      for(block = enterBlock; block != exitBlock; block = block.getNextBlock())
      {
         if(aCode[block.getStartPC()] == null)
         {
            // A block decoded only now was reached by no path in the first step, so it must carry
            // no links yet.
            Jpp.Assert(block.getSeniorBlocks().length == 0);
            Jpp.Assert(block.getJuniorBlocks().length == 0);
            scan(block);
         }
         else
         {
            block.resolveLoopSection(rootSection);
            CaseLabel[] aCaseLabel = block.getCaseLabel();
            if(aCaseLabel != null)
            {
               resolveSwitchSection(block, aCaseLabel);
            }
         }
      }
      //Third step: resolve finally and conditional sections
      int end_of_finally = 0;
      // Queued branches are handled from last to first. For each subroutine branch, the finally
      // section runs from the call target to the block after its last descendant, and that exit
      // block is recorded on the return block.
      for(int i = v.size(); i-- > 0;)
      {
         Branch b = (Branch)v.elementAt(i);
         if(b.getCodeType() == 1192)
         {
            CodeBlock org_blk = b.getOriginBlock();
            CodeBlock ret_blk = org_blk.getNextBlock();
            CodeBlock target_blk = b.getTargetBlock();
            target_blk.addFinallyReturnBlock(ret_blk);
            target_blk.setLabelType("finally_");
            CodeBlock exit_blk = target_blk.getLastDescendant();
            exit_blk = exit_blk.getNextBlock();
            ret_blk.setLastFinallyBlock(exit_blk);
            ret_blk.setLabelType("A");
            Section s = rootSection.insertFinallySection(target_blk, exit_blk);
            s.setFinallyExitBlock(exit_blk);
            // A finally section that runs to the end of the code is flagged on the code attribute.
            if(exit_blk.getStartPC() == aCode.length)
               codeAttr.endedByFinally = true;
            boolean noIncludeLastFanally = false;
            if(noIncludeLastFanally)
            {
               if(target_blk.getStartPC() > end_of_finally)
               {
                  end_of_finally = target_blk.getStartPC();
               }
            }
            else
            {
               // end_of_finally keeps the highest end pc of any finally section and later becomes
               // the least right end of the whole-try range.
               if(s.endOfSection.getStartPC() > end_of_finally)
               {
                  end_of_finally = s.endOfSection.getStartPC();
               }
            }
         }
         else
            resolveConditionalSection(b);
      }
      //Fourth step
      if(exTables != null)
      {

         resolveTryPath(exTables);

         if(Jpp.useCppTryCatch)
            resolveCppTrySections(exTables);
         else
            resolveEntireTrySection(exTables, end_of_finally);
      }
   }

   /**
    * Makes a type-256 section from the branch's fall-through block up to its target. Backward
    * branches are skipped, as are targets already inside a 256 section and exits from a loop that
    * ends at the target. If the target has a single predecessor that does not fall into it, and
    * the code just before the target is a forward goto, a type-768 section is added. That section
    * runs from the target to the goto's destination. For example, a branch at 10 to 20 with "goto
    * 30" at 17 gives a 256 section over blocks 10 to 20 and a 768 section over 20 to 30.
    */
   private void resolveConditionalSection(Branch branch)
   {
      CodeBlock origin = branch.getOriginBlock();
      CodeBlock endOfCond = branch.getTargetBlock();
      if(origin.getStartPC() >= endOfCond.getStartPC())
         return;
      if(CodeAttribute.debug_stop <= 0XFFFFF)
      {
      }


      Section condSection = getSection(endOfCond);
      if(condSection != null && condSection.getExclusiveType() == 256)
         return;
      CodeBlock prevBlock = origin.getPrevBlock();
      Section loopSection = getSection(prevBlock).getLoopSection();
      if(loopSection != null && loopSection.endOfSection == endOfCond)
      {
         return;
      }

      condSection = rootSection.insertSection(256, origin, endOfCond);

      if(condSection == null)
         return;
      branch.setOwnSection(condSection);
      int end_pc = endOfCond.getStartPC();
      // A predecessor block ending exactly at the target pc falls into it, so the guarded part
      // does not end with a jump over an alternative part.
      if(endOfCond.getSeniorBlocks().length > 1)
         return;
      for(CodeBlock b : endOfCond.getSeniorBlocks())
      {
         if(b.getEndPC() == end_pc)
            return;
      }
      // Finds the last decoded instruction before the target; opcode 167 is goto.
      while(aCode[--end_pc] == null)
         ;
      Bytecode jump = aCode[end_pc];
      if(jump.getMachineCode() == 167) // goto
      {
         CodeBlock endOfElse = ((Branch)jump).getTargetBlock();
         // A goto back to or before its own pc closes a loop, not an alternative branch.
         if(endOfElse.getStartPC() < end_pc) //prevent loops
            return;
         if(endOfElse.getSeniorBlocks().length > 1)
            return;

         rootSection.insertSection(768, endOfCond, endOfElse);
      }
   }

   private void resolveSwitchSection(CodeBlock switch_block, CaseLabel[] aCaseLabel)
   {
   }

   /**
    * The order is fixed: decode, exception tables, sections, then per-block passes. The static
    * CodeAttribute.curr_parser and inParsingMode make this parser and the parsing phase visible to
    * other code while the passes run.
    */
   public final Section parse(ExceptionTable.TableSet exTables, boolean noDiscompile)
   {
      CodeAttribute.curr_parser = this;
      entryBlock = new ParsingBlock(0, aCode.length, codeAttr, aCode);
      exitBlock = new ParsingBlock(aCode.length, Integer.MAX_VALUE, codeAttr, aCode);
      entryBlock.insertNextBlock(exitBlock);
      // The root section spans the whole method, from the entry block to the exit sentinel.
      rootSection = new Section(0, entryBlock, exitBlock);
      this.noDiscompile = noDiscompile;
      // Decoding starts at pc 0 and follows every reachable path; handlers are only reached
      // through scanExceptionTable().
      scan(entryBlock);

      // resolve all sections
      CodeAttribute.inParsingMode = true;
      if(exTables != null)
         scanExceptionTable(exTables); // scan exception tables, mark, push caught exceptions.

      resolveParsingPath(entryBlock, exitBlock, exTables);
      if(noDiscompile) return null;
      CodeBlock block, next;
      for(block = entryBlock; block != exitBlock; block = next)
      {
         next = block.getNextBlock();
         block.isScanned();
      }
      // Parent links are checked after all sections exist and before any per-block pass reads
      // them.
      rootSection.validateParent(null);
      for(block = entryBlock; block != exitBlock; block = block.getNextBlock())
      {
         if(block.isScanned()) block.resolveLocalVariant(aCode);
      }
      // The entry block's first predecessor is resolved before the forward walk, so this needs the
      // entry block to have at least one predecessor.
      entryBlock.getSeniorBlocks()[0].resolveJuniorVariant();
      for(block = entryBlock; block != exitBlock; block = block.getNextBlock())
      {
         if(block.isScanned()) block.resolveJuniorVariant();
         else
         {
            int marker = 3;
            ++marker;
         }
      }
      for(block = entryBlock; block != exitBlock; block = block.getNextBlock())
      {
         block.toParsingBlock(). discompile();
      }
      for(block = entryBlock; block != exitBlock; block = block.getNextBlock())
      {
         if(block.isScanned())
            ((ParsingBlock)block).validateInheritedVaraintAccessType();
      }
      // detect and suppress synchronized block.
      resolveSynchronzied(exTables);

      VariantSlot[] aVarSlot = codeAttr.getVariantSlots();

      for(block = entryBlock; block != exitBlock; block = block.getNextBlock())
      {
         // Local variables found in each block are registered with the method's variable slots.
         block.registerLocalVariants(aVarSlot);
      }

      CodeAttribute.inParsingMode = false;
      return rootSection;
   }

   /**
    * Applies only when there is a single table with exactly one catch-any handler that starts at
    * the lowest try start, and the handler block matches getCatchedMonitor()'s release-and-rethrow
    * pattern. It then walks back from the try's end through bottom juniors until the block before
    * the try accepts removeMonitorEnter(). The table is marked synchronized, and try scopes that
    * do not belong to it are cleared.
    */
   private void resolveSynchronzied(ExceptionTable.TableSet exTables)
   {
      // detect and suppress synchronized block.
      if(exTables == null || exTables.size() > 1) return;
      ExceptionTable exTable = (ExceptionTable)exTables.elementAt(0);
      ExceptionHandler[] aHandler = exTable.getHandlers();
      if(aHandler.length != 1 || aHandler[0].getCatchType() != Jpp.null_type
         || exTables.getMinStartPC() != exTable.getStartPC()) return;
      CodeBlock end_of_sync = getBlock(aHandler[0].getPC());
      ParsedNode node = getCatchedMonitor(end_of_sync.toParsingBlock());
      if(node == null) return;
      CodeBlock startOfTry = getBlock(exTables.getMinStartPC());
      ParsingBlock prevBlock = startOfTry.getPrevBlock().toParsingBlock();
      if(prevBlock == null) return;
      if(exTable.getEndPC() == 30)
      {
         int marker = 3;
         ++marker;
      }
      // The walk starts one block before the try's end pc; if that block's predecessor has several
      // successors, the lowest one is used instead.
      CodeBlock endOfTry = getBlock(exTable.getEndPC()).getPrevBlock();
      if(endOfTry.getPrevBlock().getJuniorBlocks().length > 1)
         endOfTry = endOfTry.getPrevBlock().getBottomJunior();
      CodeBlock b = endOfTry;
      while(!prevBlock.removeMonitorEnter(node, b))
      {
         CodeBlock last = b;
         b = b.getBottomJunior();
         if(b == null) return;
         Jpp.Assert(b != endOfTry);
         // The walk gives up if it leaves the span between the block before the try and the
         // handler.
         if(b.getStartPC() <= prevBlock.getStartPC() ||
            b.getStartPC() >= end_of_sync.getStartPC()) return;
         if(last.getStartPC() > b.getStartPC() && endOfTry.getStartPC() <= last.getStartPC())
            endOfTry = last.getNextBlock();
         else if(endOfTry.getStartPC() < b.getStartPC())
            endOfTry = b;
      }
      // A block ending exactly at the table's end pc lies inside the try, so the end moves to the
      // block after it.
      if(endOfTry.getEndPC() == exTable.getEndPC()) // final instance.
         endOfTry = endOfTry.getNextBlock();
      exTables.setSynchronized(node);
      exTable.setSectionID(Integer.MAX_VALUE);
      for(CodeBlock block = entryBlock; block != exitBlock; block = block.getNextBlock())
      {
         // Clears every scope but this table's, including the whole-try scope set in
         // resolveEntireTrySection().
         if(block.getTryScope() != exTable)
            block.setTryScope(null);
      }
      if(startOfTry.getSection() == endOfTry.getSection())
         endOfTry.setTryScope(Jpp.endOfSynchronized);
   }

   /**
    * Walks linearly from the entry block to the first block whose end is past pc; any pc at or
    * beyond aCode.length yields exitBlock.
    */
   private CodeBlock getBlock(int pc)
   {
      CodeBlock block;
      for(block = entryBlock; block.getEndPC() <= pc; block = block.getNextBlock())
      {
      }
      return block;
   }

   /**
    * Returns the block starting exactly at pc, splitting the block that contains it when needed;
    * for example, with block [0,20), splitBlock(8) yields the block starting at 8. pc equal to
    * aCode.length yields null, since no block may start at the exit sentinel.
    */
   private CodeBlock splitBlock(int pc)
   {
      if(pc == aCode.length) return null;
      CodeBlock block = getBlock(pc);
      if(block.getStartPC() != pc)
         block = block.split(pc);
      return block;
   }

   /**
    * Decodes instructions from the block's start until one with bit 0x400 in its code type, and
    * carries on into the next block when it reaches the block's end. It then decodes the
    * successors that the ending instruction names. A block that is already decoded is only checked
    * for alignment, which ends recursion on loops and shared targets. The recursion goes one level
    * deeper for each block followed.
    */
   private void scan(CodeBlock currBlock)
   {
      int start_pc = currBlock.getStartPC();
      // A decoded slot at the start pc must be both the start of its block and the start of an
      // instruction; otherwise a jump landed inside an instruction.
      if(aCode[start_pc] != null)
      {
         CodeBlock block = getBlock(start_pc);
         if(block.getStartPC() != start_pc || aCode[start_pc].pc != start_pc)
         {
            Jpp.throwError("invalid block");
         }
         return;
      }
      curr_pc = start_pc;
      int pc = start_pc;
      Bytecode currCode = null;
      int op_type = 0;
      int codeType;
      while(true)
      {
         if(pc >= currBlock.getEndPC())
         {
            if(pc < aCode.length) // not at the end of code sequence
               scan(currBlock.getNextBlock()); //scan following block
            return;
         }

         if(pc == CodeAttribute.debug_stop)
            System.out.print(""); // mark for debug;
         currCode = disassemble();
         aCode[pc] = currCode;
         // curr_pc was moved past the instruction's operands, so this is the pc of the next
         // instruction.
         pc = curr_pc;
         if(((codeType = currCode.getCodeType()) & 0x400) != 0) break;
      }
      // scan auxiliary blocks
      boolean isConditional = false;
      switch(currCode.getCodeType())
      {
      case 1177:
      case 1183:
         isConditional = true;
         // With no break here, conditional branches run into the unconditional case, so the target
         // is decoded too; the second splitBlock(pc) finds the block already split.
         scan(splitBlock(pc)); //scan following block
      case 1191:
         splitBlock(pc);
         scan(((Branch)currCode).getTargetBlock()); //scan target block of branch code.
         break;
      case 1192:
      {
         ((Branch)currCode).setOriginBlock(currBlock.toParsingBlock());
         scan(currBlock.split(pc));
         CodeBlock finally_block = ((Branch)currCode).getTargetBlock();
         finally_block.toParsingBlock().pushReturnAddr();
         scan(finally_block); //scan the finally block.
         break;
      }
      case 1194:
         scanSwitchTable((Branch)currCode);
         break;
      // Only splits the block after the instruction; no successor is decoded.
      case 1201:
         currBlock.split(pc);
         break;
      default:
         throw new RuntimeException("invalid brach op");
      }
   }

   private Bytecode getForienAt(int pc)
   {
      Bytecode bcode = aCode[pc];
      return bcode;
   }

   private Section getSection(int pc)
   {
      return rootSection.getSection(pc);
   }

   private Section getSection(CodeBlock block)
   {
      return getSection(block.getStartPC());
   }

   /**
    * Makes the switch instruction start its own block, then decodes each case block. After the
    * cases are decoded, the block is looked up again, because case splits may have changed the
    * chain, and the labels are attached to it.
    */
   private void scanSwitchTable(Branch branch)
   {
      splitBlock(branch.pc);
      CaseLabel[] aCase = (CaseLabel[])branch.aOperand;
      for(int i = 0; i < aCase.length; i++)
      {
         CodeBlock caseBlock = aCase[i].block;
         scan(caseBlock);
      }
      CodeBlock switch_block = splitBlock(branch.pc);
      switch_block.setCaseLabel(aCase);
   }

   /**
    * Reads the opcode and, after a wide prefix (196), the real opcode. It decodes the operands
    * with inWideMode set, then builds the Bytecode subclass for the opcode's category, with bit
    * 2048 masked off. inWideMode is cleared right after the operands are read, so it never affects
    * the next instruction.
    */
   private Bytecode disassemble()
   {
      int pc = curr_pc;
      int code = readOperator();
      if(code == 196) // wide
      {
         inWideMode = true;
         code = readOperator();
      }
      Opcode op = Opcode.table[code];
      Object[] aOperand = parseOperands(op);
      inWideMode = false;
      if(pc == CodeAttribute.debug_stop)
      {
         int marker = 3;
         ++marker;
      }
      Bytecode bytecode;
      switch(op.getCategory()&~2048)
      {
      case 0x200://SpecialOperators:
         bytecode = new SpecialOperator(pc, op, aOperand);
         // Every special operator except arraylength (190) marks the method as not inlinable.
         if(op.code != 190) // except arraylength
            codeAttr.mi.markNotInline();
         else if(aOperand.length > 0 && aOperand[0] instanceof TypeInfo)
            codeAttr.mi.addLocalImportedType((TypeInfo)aOperand[0]);
         break;
      case 0x8000://VariantRefOperators:
         // An opcode of code type 32769 without operand bytes takes its operands from the opcode's
         // constant value.
         if(op.getCodeType() == 32769 && op.oprs.length() == 0)
            aOperand = op.const_value;
         bytecode = new VariantRef(pc, op, aOperand);
         break;
      case 0x4000://FieldOperators:
         bytecode = new Field(pc, op, aOperand, codeAttr);
         break;
      case 0x1000://MethodOperators:
         bytecode = new Method(pc, op, aOperand, codeAttr);
         inlinePenalty += 2;
         break;
      case 0x400:
         bytecode = new Branch(pc, op, aOperand);
         break;
      case 0x2000://arrayOperators:
         bytecode = new ArrayItem(pc, op, aOperand, codeAttr.mi);
         op.pop.length();
         break;
      default:
         bytecode = new PrimitiveOperator(pc, op, aOperand);
         break;
      }
      return bytecode;
   }

   /**
    * Returns the opcode as an unsigned value, advances the cursor by one and records the opcode's
    * pc; for a goto at 40 with offset -12, the target is 28.
    */
   private int readOperator()
   {
      byte[] aByte = this.aByte;
      int curr_pc = this.curr_pc;
      this.curr_pc = curr_pc + 1;
      code_offset = curr_pc;
      int code = aByte[curr_pc] & 0xff;
      return code;
   }

   /**
    * Under wide, a signed byte operand 'B' becomes a signed short 'S' and an unsigned byte 'b'
    * becomes an unsigned 16-bit 'C'; other operand types are unchanged.
    */
   private int getWidenOperandType(int operand_type)
   {
      if(!inWideMode) return operand_type;
      switch(operand_type)
      {
      case 'B':
         operand_type = 'S'; //short
         break;
      case 'b':
         operand_type = 'C'; //char
         break;
         // don't care another operand type
      }
      return operand_type;
   }

   /**
    * Returns the byte sign-extended, -128 to 127.
    */
   private int readByte()
   {
      return aByte[curr_pc++];
   }


   private int readUnsignedByte()
   {
      return aByte[curr_pc++] & 0xff;
   }

   /**
    * Sign-extends the 16-bit value, so the bytes FF FE give -2.
    */
   private int readShort()
   {
      return (short)readChar();
   }

   /**
    * Reads 16 bits big-endian and unsigned; the bytes 01 02 give 258.
    */
   private int readChar()
   {
      return readUnsignedByte() * 256 + readUnsignedByte();
   }

   /**
    * Reads 32 bits big-endian; int overflow wraps the result into the signed range, so FF FF FF FE
    * gives 65535*65536+65534, which wraps to -2.
    */
   private int readInt()
   {
      return readChar() * 65536 + readChar();
   }

   private int readOperand(int operand_type)
   {
      switch(operand_type)
      {
      // Digit types carry the value in the opcode's description and use no code bytes.
      case '0': // implicit operand values
      case '1':
      case '2':
      case '3':
         return operand_type - '0';
      case 'S':
         return readShort();
      case 'C':
         return readChar();
      case 'I':
         return readInt();
      case 'B':
         return readByte();
      case 'b':
         return readUnsignedByte();
      }
      throw new RuntimeException("unknown operand type");
   }

   /**
    * Ordered by the JVM newarray atype codes, 4 for boolean through 11 for long, so code minus 4
    * is the index.
    */
   private static   final TypeInfo[] array_types =
      { Jpp.bool_type, Jpp.char_type, Jpp.float_type, Jpp.double_type,
        Jpp.byte_type, Jpp.short_type, Jpp.int_type, Jpp.long_type };

   // type index starts at 4
   public static TypeInfo getPrimitiveArrayType(int type_idx, int dimension)
   {
      // A type index outside 4 to 11 throws ArrayIndexOutOfBoundsException.
      return array_types[type_idx - 4].makeArrayType(dimension);
   }

   /**
    * One shared array is returned for every instruction without operands, so it must not be
    * written to.
    */
   static   final Object[] aEmptyOperand = new Object[0];

   /**
    * op.oprs holds one pair of characters per operand: the first gives how to read the bytes, the
    * second gives how to interpret the value. For example, the pair "bV" reads one unsigned byte
    * and wraps it as an Integer. Switch opcodes are decoded by readSwitchTable() instead.
    */
   private Object[] parseOperands(Opcode op)
   {
      if(op.getCodeType() == 1194)
         return readSwitchTable(op);
      int cntOperand = op.oprs.length() / 2;
      if(cntOperand == 0) // there aren't any operands
         return aEmptyOperand;
      Object[] aOperand = new Object[cntOperand];
      int i = 0;
      for(int operand_idx = 0; operand_idx < aOperand.length; operand_idx++)
      {
         int operand_type = op.oprs.charAt(i++);
         operand_type = getWidenOperandType(operand_type);
         int val = readOperand(operand_type);
         int value_type = op.oprs.charAt(i++);
         Object operand = null;
         switch(value_type)
         {
         case 'A': // array of class type
            operand = constantPool.getConstant(val);
            // The constant names the element class, and the operand becomes its one-dimensional
            // array type.
            operand = ((TypeInfo)operand).makeArrayType(1);
            codeAttr.mi.addLocalImportedType((TypeInfo)operand);
            break;
         case 'C': // class type
         {
            operand = constantPool.getConstant(val);
            TypeInfo classType = (TypeInfo)operand;
            // With native-class checks enabled, any reference to a non-array class type for which
            // Jpp.isNativeClass holds aborts parsing with CNativeClassException.
            if(Jpp.enableNativeClassException && !classType.isPrimitive() && classType.getDimension() == 0
               && Jpp.isNativeClass(classType.getClassPath()))
               throw
                  new CNativeClassException("");
            codeAttr.mi.addLocalImportedType(classType);
            break;
         }
         case 'F': // field reference
         case 'f':
         {
            operand = constantPool.getConstant(val);
            FieldInfo f = (FieldInfo)operand;
            TypeInfo type = f.getDeclaredClazz();
            String filePath = type.getClassPath();
            if(Jpp.enableNativeClassException && Jpp.isNativeClass(filePath))
               throw new CNativeClassException("");
            break;
         }
         case 'J': // jump target block
         {
            // Jump offsets are relative to the opcode's pc, and the target is split so that it
            // starts a block before scan() reaches it.
            int target_pc = val + code_offset;
            getBlock(target_pc);
            operand = splitBlock(target_pc);
            break;
         }
         case 'K': // int constant
            operand = new Constant(Jpp.int_type, new Integer(val));
            break;
         case 'M': // method reference
         case 'm':
         {
            operand = constantPool.getConstant(val);
            MethodInfo m = null;
            try {
            m = (MethodInfo)operand;
            } catch(Exception e) {e.printStackTrace();}
            TypeInfo type = m.getDeclaredClazz();
            String filePath = type.getClassPath();

            if(Jpp.enableNativeClassException && Jpp.isNativeClass(filePath)) { codeAttr.mi.markNotInline();
               throw
               new CNativeClassException("");
            }
            codeAttr.mi.addLocalImportedMethodCallTypes(m);

            // A call into a compilable class that is not a supertype of the method's declaring
            // class marks the method as not inlinable.
            if(m.getDeclaredClazz().isCompilable ()
                  && !(m.getDeclaredClazz().isAssignableFrom(codeAttr.mi.getDeclaredClazz())))
               codeAttr.mi.markNotInline();
            break;
         }
         case 'R': // constant pool entry
            operand = constantPool.getConstant(val);
            break;
         case 'V':
         case '[':
            operand = new Integer(val);
            break;
         case 'a': // primitive array type
            operand = getPrimitiveArrayType(val, 1);
            break;
         default:
            Jpp.throwError("unknown operand type");
         }
         aOperand[operand_idx] = operand;
      }
      return aOperand;
   }

   private CaseLabel[] readSwitchTable(Opcode op)
   {
      // Switch operands start at the next multiple of 4 from the method start; a tableswitch at pc
      // 9 leaves the cursor at 10, so padding is 2 and the operands start at 12.
      int padding = (4 - (curr_pc & 3)) & 3;
      curr_pc += padding;
      int default_goto = readInt() + code_offset;
      CodeBlock default_block = splitBlock(default_goto);
      // The default target is split first and passed to the sorted label table.
      CaseLabel.SortedVector jmp_table = new CaseLabel.SortedVector(default_block);
      if(op.code == 170) // tableswitch
      {
         int cur_val = readInt();
         int low_val;
         int high_val;
         low_val = cur_val;
         high_val = readInt();
         // cur_val is reused as the entry count; low 3 and high 5 give 3 offsets, labelled 3, 4
         // and 5.
         cur_val = high_val - low_val + 1;
         for(int i = 0; i < cur_val; i++)
         {
            int jump_to = readInt() + code_offset;
            CodeBlock block = splitBlock(jump_to);
            jmp_table.addCase(low_val, block);
            low_val++;
         }
      }
      else
      {
         // lookupswitch
         int table_len = readInt();
         // lookupswitch gives a count followed by (match, offset) pairs, each offset relative to
         // the opcode.
         for(int i = 0; i < table_len; i++)
         {
            int val = readInt();
            int jump_to = readInt() + code_offset;
            CodeBlock block = splitBlock(jump_to);
            jmp_table.addCase(val, block);
         }
      }
      CaseLabel[] aCase = new CaseLabel[jmp_table.size()];
      jmp_table.copyInto(aCase);
      return aCase;
   }

   /**
    * Follows the subroutine target pc kept in the operand and succeeds only when that block starts
    * with monitorexit (195) followed by ret (169); the monitor argument is returned. The block
    * needs at least two decoded entries.
    */
   private ParsedNode getMonitorInFinally(SpecialOperator code)
   {
      int pc = ((Integer)code.aOperand[0]).intValue();
      ParsingBlock block = getBlock(pc).toParsingBlock();
      ParsedNode monitor;
      Enumeration e = block.enumCodes();
      Object instr = e.nextElement();
      if(!(instr instanceof SpecialOperator)) return null;
      code = (SpecialOperator)instr;
      if(code.getMachineCode() != 195) return null; // monitorexit
      monitor = code.aArg[0];
      instr = e.nextElement();
      if(!(instr instanceof Branch)) return null;
      Branch branch = (Branch)instr;
      if(branch.getMachineCode() != 169) return null; // ret
      return monitor;
   }

   /**
    * Matches the release-and-rethrow handler: an optional store of a Throwable value, which may
    * finish its block and continue in the next one. Next comes either monitorexit or a subroutine
    * call whose finally does monitorexit and ret. Last is an athrow of a Throwable. It returns the
    * released monitor, or null when any step differs.
    */
   private ParsedNode getCatchedMonitor(ParsingBlock block)
   {
      Enumeration e = block.enumCodes();
      Object instr = e.nextElement();
      ParsedNode assignedEx = null;
      ParsedNode monitor = null;
      if(instr instanceof VariantRef)
      {
         VariantRef assign = (VariantRef)instr;
         assignedEx = assign.aArg[0];
         if(assignedEx.getValueType() != Jpp.throwable_type) return null;
         if(!e.hasMoreElements())
            e = block.getNextBlock().toParsingBlock().enumCodes();
         instr = e.nextElement();
      }
      if(!(instr instanceof SpecialOperator)) return null;
      SpecialOperator code = (SpecialOperator)instr;
      if(code.getMachineCode() == 168) // jsr
      {
         monitor = getMonitorInFinally(code);
      }
      else if(code.getMachineCode() == 195) // monitorexit
      {
         monitor = code.aArg[0];
      }
      else
      {
         return null;
      }
      instr = e.nextElement();
      if(!(instr instanceof Branch)) return null;
      Branch branch = (Branch)instr;
      if(branch.getMachineCode() != 191) return null; // athrow
      if(!branch.aArg[0].getValueType().equals(Jpp.throwable_type))
      {
         return null;
      }
      return monitor;
   }

   /* scan exception table, mark, push exception.
   **/
   private void scanExceptionTable(ExceptionTable.TableSet exTables)
   {
      for(int i = 0; i < exTables.size(); i++)
      {
         ExceptionTable exTable = (ExceptionTable)exTables.elementAt(i);
         ExceptionHandler[] aHandler = exTable.getHandlers();
         // The last handler is the starting candidate; the loop below replaces it with any handler
         // at a lower pc.
         ExceptionHandler firstHandler = aHandler[aHandler.length - 1]; //initialize leader handler
         if(Jpp.useCppTryCatch)
         {
            firstHandler.block = splitBlock(firstHandler.getPC());
            if(firstHandler.block.isEndOfTry)
            {
               ExceptionTable prev_exTable = firstHandler.block.getTryScope();
               // The merged table must not start before the earlier table's end.
               if(exTable.getStartPC() < prev_exTable.getEndPC())
                  throw new RuntimeException("something wrong");
               exTables.remove(exTable);
               // Removing the table moves later entries down one index, so i steps back to avoid
               // skipping the next table.
               i--;
               prev_exTable.adjstManMaxScope(exTable.getStartPC(), exTable.getEndPC());
               continue;
            }
         }
         // find the leading handler of the current try section.

         int j = aHandler.length;
         while(j-- > 0)
         {
            ExceptionHandler handler = aHandler[j];
            handler.block = splitBlock(handler.getPC());
            if(handler.block.getStartPC() < firstHandler.block.getStartPC())
            {
               firstHandler = handler;
            }
            handler.block.setLabelType(Jpp.catch_label_prefix);
            scan(handler.block);
         }
         firstHandler.block.isEndOfTry = true;
         if(Jpp.useCppTryCatch)
            firstHandler.block.setTryScope(exTable);
      }
      // Tables are tagged from last to first, so where ranges overlap, a block keeps the scope of
      // the table with the lower index.
      for(int i = exTables.size(); i-- > 0;)
      {
         ExceptionTable exTable = (ExceptionTable)exTables.elementAt(i);
         CodeBlock startTry = splitBlock(exTable.getStartPC());
         CodeBlock endOfTry = splitBlock(exTable.getEndPC());
         while(startTry != endOfTry)
         {
            startTry.setTryScope(exTable);
            startTry = startTry.getNextBlock();
         }
      }
   }

   public void dump(PrintStream out)
   {
      dump(out, aCode, 0, aCode.length);
   }

   /**
    * Prints each decoded instruction as its pc, its opcode name padded to 33 columns and its
    * operands. The pc prefix "A"+pc keeps only its last 4 characters, so pc 7 prints as "  A7" and
    * pc 12345 as "2345". Opcode names must not exceed 33 characters, or the padding substring
    * throws.
    */
   static void dump(PrintStream out, Bytecode[] aCode, int start_pc, int end_pc)
   {
      for(int idx = start_pc; idx < end_pc; idx++)
      {
         Bytecode bytecode = aCode[idx];
         if(bytecode != null)
         {
            String offset = "    A" + bytecode.pc;
            String code = bytecode.op.toString();
            code += "                                 ".substring(code.length());
            out.print("\t" + offset.substring(offset.length() - 4) + "   " + code + "   ");
            if(bytecode.aOperand != null)
            {
               for(int i = 0; i < bytecode.aOperand.length; i++)
               {
                  out.print(" " + bytecode.aOperand[i]);
               }
            }
            ParsedNode[] aArg = bytecode.aArg;
            out.println(";");
         }
      }
   }
}
