/*
 * Models one basic block of a method's bytecode, covering pcs from start_pc up to end_pc, inside
 * two structures: a layout list through prev/next and a flow graph whose seniors (predecessors)
 * and juniors (successors) are arrays kept sorted by start_pc. For each local-variable slot it
 * holds variants created inside the block and variants inherited from seniors. Different incoming
 * variants are merged into JointVariant objects, either by pulling backwards (getInheritedVariant)
 * or by pushing forwards (resolveJuniorVariant). Graph walks share static counters: an entry
 * method bumps curr_transation_id or currScanTaskId, then recursive helpers mark each visited
 * block so cycles end. Try, finally and call-finally edges that are not real seniors are reached
 * through an InvisibleAncestor object, consulted unless Jpp.bAddExceptionHandlerToSenior is set.
 */
package com.jaldevex.jpp.code;

import com.jaldevex.jpp.JointVariant;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.ExceptionTable;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public
class CodeBlock 
{

   /**
    * First pc of the block; the synthetic entry block uses -1. end_pc is the pc just past the
    * block and equals the next block's start_pc, as insertNextBlock asserts.
    */
   private int start_pc;
   private int end_pc;
   private Section section;
   /**
    * InstrNode elements written out in order by dumpInstrcutions.
    */
   protected Vector codes = new Vector();
 
   /**
    * Shared zero-length array for blocks with no edges yet; addBlock replaces it with a new array
    * on the first edge.
    */
   private static final CodeBlock[] emptyBlock = new CodeBlock[0];
   /**
    * Predecessors and successors, each ordered by ascending start_pc with at most one block per
    * start_pc, as maintained by addBlock.
    */
   private       CodeBlock[] aSenior = emptyBlock;
   private       CodeBlock[] aJunior = emptyBlock;
   /**
    * Neighbours in code layout order, independent of the flow edges; both null means the block is
    * isolated.
    */
   private       CodeBlock   prev;
   private       CodeBlock   next;

   /**
    * Indexed by local slot: aLocalVariant holds the newest variant created in this block,
    * aInheritedVariant the one reaching its entry from seniors (null until computed), and
    * aInheritedVariantBlock caches the block in which that inherited value is initialized.
    */
   private Variant[] aLocalVariant;
   private Variant[] aInheritedVariant; 
   private CodeBlock[] aInheritedVariantBlock;
   /**
    * Created lazily by addAssume; maps a Variant to its TypeCheckInfo.
    */
   private Hashtable type_checked_objs;
   private CaseLabel[] aCaseLabel;
   private ExceptionTable tryScope;
   /**
    * transation_id stamps the last walk that visited this block; a walk is a new value of the
    * static curr_transation_id, compared in checkTransaction.
    */
   private int transation_id;
   private static int  curr_transation_id;

   /**
    * Prefix used by getLabel; while it is still this default literal, getLabel switches it to "A".
    */
   private String label_type = "//A";
   //init normal flow
   private CodeBlock(CodeAttribute codeAttr, CodeBlock entryBlock)
   {
      // Builds the synthetic block that precedes the block at pc 0: its only junior and next block
      // is the entry block, and its variants come from codeAttr.initLocalVariants. Every slot left
      // empty is seeded with unknownVar, so inherited lookups through this block find a sentinel
      // instead of null and stop there.
      this.codeAttr = codeAttr;

      aLocalVariant     = codeAttr.initLocalVariants(this);
      aInheritedVariant = new Variant[aLocalVariant.length];
      aInheritedVariantBlock = new CodeBlock[aLocalVariant.length];

      aJunior     = new CodeBlock[]{entryBlock};
      next        = entryBlock;

      Variant[] aLocalVar = aLocalVariant;
      for( int i=0; i<aInheritedVariant.length; i++ )
      {
         Variant var = aLocalVar[i];
         if( var == null )
            var = unknownVar;

         this.aInheritedVariant[i] = var;
      }

      // A start_pc of -1 sorts before every real block in addBlock and in the top and bottom
      // searches.
      this.start_pc = -1;  
   }

   public static boolean doResolveJuniorVar = false;

   /**
    * Holds one of CallFinallyInfo, ExceptionInfo or FinallyInfo. The first setter to find it null
    * picks the kind, and each setter casts to its own kind, so a block is meant to carry only one.
    */
   private InvisibleAncestor invisibleAncestor;
   CodeAttribute codeAttr;
   public short cntTryDepth;
   public boolean isEndOfTry;
   /**
    * Equals currScanTaskId while this block is being scanned, and its negation once the scan has
    * produced a variant.
    */
   private int scanTaskId;
   private boolean isInsideLoop;
   private int dd;

   CodeBlock( int start_pc, int end_pc, CodeAttribute codeAttr)
   {
      // The block at pc 0 gets the synthetic entry block as its only senior, so inherited lookups
      // from the method start reach the initial variants; the entry block already lists this block
      // as its junior.
      this.codeAttr = codeAttr;
      aLocalVariant     = new Variant[codeAttr.getLocalVariantCount()];
      aInheritedVariant = new Variant[aLocalVariant.length];
      aInheritedVariantBlock = new CodeBlock[aLocalVariant.length];
      this.start_pc = start_pc;
      this.end_pc   = end_pc;

      if( start_pc == 0 )
      {
         aSenior= new CodeBlock[]{ new CodeBlock( codeAttr, this) };
      }  
   }
/**
 * Marks this block for the current walk, returning true on the first visit and false on any later
 * one, which lets the recursive walks stop on loops. Callers must increment curr_transation_id
 * before starting, as the entry methods do.
 */
private  boolean checkTransaction()
   {
      if( curr_transation_id == transation_id )
         return false;

      transation_id = curr_transation_id;
      return true;
   }
   /**
    * Records a type-check assumption: sop's first operand is the TypeInfo the node was checked
    * against, and a null sop marks an assumption dropped after a conflict.
    */
   static class TypeCheckInfo
   {
      Variant var;
      SpecialOperator sop;

      TypeCheckInfo( Variant node, SpecialOperator sop) {
    	  var=var;
    	  this.sop = sop;
      };

      TypeInfo getPreCheckedType() {
         return (TypeInfo)sop.aOperand[0];
      }

      ParsedNode getTypeCheckedVar()
      {
         return this.sop.typeCastedVar;
      }
   }
  
   //--------------------------------------------------------------------
   //
   // add to/remove from assume list for local vars
   //
   //--------------------------------------------------------------------

   final Object removeAssume( ParsedNode node)
   {
      // Returns the TypeCheckInfo that was removed, or null when none was stored or the map was
      // never created.
      if( type_checked_objs == null )
         return null;

      return type_checked_objs.remove(node);
   }

   final void addAssume( SpecialOperator sop)
   {
      // Records that sop.aArg[0] was checked against the type in sop.aOperand[0], merging with any
      // assumption already held for the same node.
      ParsedNode node = sop.aArg[0];

      if( type_checked_objs == null )
      {
         type_checked_objs = new Hashtable();
      }
      else
      {
         TypeCheckInfo ti = (TypeCheckInfo)type_checked_objs.get(node);

         // An entry whose sop is already null is not merged with; the put at the end replaces it.
         if( ti != null && ti.sop != null )
         {
            TypeInfo new_type = (TypeInfo)sop.aOperand[0];

            // If either type cannot be compiled, the existing assumption is dropped and the new
            // one is not stored.
            if( !new_type.isCompilable()
            ||  !ti.getPreCheckedType().isCompilable() )
            {
               ti.sop = null; //discard assumption
               return;
            }

            // Example: held String, new Object: Object is assignable from String, so String is
            // kept. Held Object, new String: the next test passes and the new one replaces it.
            // Held String, new Integer: neither is assignable, so the assumption is dropped.
            if( new_type.isAssignableFrom(ti.getPreCheckedType()) )
            {
               //don't add new assumption because new is subset of old
               return;
            }

            if( ti.getPreCheckedType().isAssignableFrom(new_type) )
            {
               //pass, use new assumption
            }
            else
            {
               ti.sop = null; //discard assumption
               return;
            }
         }
      }

      //only variants are assumed
      if( node instanceof Variant )
          type_checked_objs.put( node, new TypeCheckInfo((Variant)node, sop));
   }

   /**
    * Returns the checked variable rendered as castType when an active assumption exists and its
    * type is assignable to castType, otherwise null. Example: checked String with castType Object
    * gives text; castType Integer gives null.
    */
   final String getCheckedType(  ParsedNode node, TypeInfo castType)
   {
      if( type_checked_objs == null )
         return null;

      if( node instanceof Variant )
      {
         Variant var = (Variant)node;
         //a reference-evaluated var may have multi-types
         if( var.getAssignedValue() != null )
            return null;
      }

      TypeCheckInfo ti = (TypeCheckInfo)type_checked_objs.get(node); 

      if( ti == null || ti.sop == null  )
         return null;

      TypeInfo checkedType = (TypeInfo)ti.getPreCheckedType();

      if( castType.isAssignableFrom(checkedType))
         return ti.getTypeCheckedVar().toString(castType);
      else
         return null;
   }

   //--------------------------------------------------------------------
   //
   //--------------------------------------------------------------------
   final Section getSection()
   {
      return this.section;
   }

   final void setSection( Section section)
   {
      // A section may only be replaced by a child of the current one, unless the new section's
      // exclusive type is 1792.
      Jpp.Assert( section.getParent() == this.section
      || section.getExclusiveType() == 1792 );
      this.section = section;

   }

   public final int getStartPC()
   {
      return start_pc;
   }

   final int getEndPC()
   {
      return end_pc;
   }

   final ExceptionTable getTryScope()
   {
      return this.tryScope;
   }

   /**
    * Senior with the smallest start_pc, or null with no seniors. The bottom variant returns the
    * largest, and the junior variants do the same over aJunior.
    */
   final CodeBlock  getTopSenior()
   {
      if( aSenior.length==0 )
         return null;

      CodeBlock s = aSenior[0];
      for( CodeBlock senior : aSenior )
      {
         if( s.start_pc > senior.start_pc )
            s = senior;
      }
      return s;
   }
   
   /**
    * resolveLoopSection relies on this: a bottom senior starting at or after this block marks a
    * jump back into it.
    */
   final CodeBlock getBottomSenior()
   {
      if( aSenior.length==0 )
         return null;

      CodeBlock s = aSenior[0];
      for( CodeBlock senior : aSenior )
      {
         if( s.start_pc < senior.start_pc )
            s = senior;
      }
      return s;
   }

   final CodeBlock  getTopJunior()
   {
      if( aJunior.length==0 )
         return null;

      CodeBlock s = aJunior[0];
      for( CodeBlock junior : aJunior )
      {
         if( s.start_pc > junior.start_pc )
            s = junior;
      }
      return s;
   }

   final CodeBlock getBottomJunior()
   {
      if( aJunior.length==0 )
         return null;

      CodeBlock s = aJunior[0];
      for( CodeBlock junior : aJunior )
      {
         if( s.start_pc < junior.start_pc )
            s = junior;
      }
      return s;
   }
   /**
    * Starts a new walk and returns the reachable successor, this block included, with the greatest
    * start_pc. A block already visited in this walk returns itself, so loops end without lowering
    * the maximum.
    */
   final CodeBlock getLastDescendant()
   {
      curr_transation_id++; 
      return getLastDescendant2();
   }   
   private CodeBlock getLastDescendant2()
   {
	   CodeBlock lastJunior = this;
	   
	   if(checkTransaction() )
	   {
	      for( int i=0; i<aJunior.length; i++ )
	      {
	         CodeBlock junior = aJunior[i].getLastDescendant2();	         
	         if( junior.start_pc > lastJunior.start_pc )
	        	 lastJunior = junior;
	      }
	      return lastJunior;
	   }
	   else
	   {
	      return lastJunior;
	   }
   }
   /**
    * Keeps the innermost handler range: a new table replaces the held one only when the held one
    * starts earlier or ends later. Example: held [10,50) and new [20,40) takes the new one; held
    * [20,40) and new [10,50) keeps the old one. A null argument always clears the scope.
    */
   final void setTryScope( ExceptionTable exTable)
   {
      if( exTable == null 
      || tryScope == null 
      || tryScope.getStartPC() < exTable.getStartPC()
      || tryScope.getEndPC()   > exTable.getEndPC()
      )
      {
         tryScope = exTable;
      }
      else
      {
         //leave it
      }
   }

   final void setCaseLabel( CaseLabel[] aCaseLabel)
   {
      this.aCaseLabel = aCaseLabel;
   }

   final CaseLabel[] getCaseLabel()
   {
      return this.aCaseLabel;
   }

   public ParsingBlock toParsingBlock()
   {
      // Plain blocks are not parsing blocks; this base version always throws RuntimeException.
      throw new RuntimeException("this is not a ParsingBlock");
   }

   @Override
   public String toString()
   {
      // Always uses the "A" prefix, whatever label_type holds.
      return new StringBuilder("A").append(start_pc).toString();
   }

   final void setLabelType( String label_type)
   {
      this.label_type = label_type;
   }

   final String getLabelType()
   {
      return this.label_type;
   }
   
   final String getLabel( int refPC)
   {
      // A negative refPC asks for the block's own prefix, with no section lookup and no change to
      // label_type.
      if( refPC < 0 )
         return new StringBuilder(
                                   String.valueOf(label_type)).append(start_pc).toString();

   
      // Without a section, the block must be open-ended, with end_pc at Integer.MAX_VALUE.
      if( this.section == null )
      {
         Jpp.Assert(end_pc >= Integer.MAX_VALUE );
         return new StringBuilder("A").append(start_pc).toString();
      }
            
      // When this block starts its section and the reference comes from before it, or from at or
      // after the section's end, the label comes from the outermost enclosing section that also
      // starts here and ends at or before refPC. Example: section [10,40) and parent [10,60):
      // refPC 45 uses the section's prefix, refPC 70 the parent's. A null prefix falls through to
      // the block's own.
      if( this == this.section.startOfSection
      &&( refPC <  this.start_pc || refPC >= this.section.getEndPC() ) 
      )
      {
         //find topmore section who has same start pc
          Section innerS = section;
          for( Section outerS=section.getParent(); 
              outerS != null
              && this == outerS.startOfSection
              && refPC >= outerS.getEndPC();
              outerS = outerS.getParent() )
          {
             innerS = outerS;
          }
          String prefix = innerS.getLabelType();
          if( prefix != null )
             return new StringBuilder(String.valueOf(prefix)).append(start_pc).toString();          
      }

      // The test compares references against the interned default literal. After the switch the
      // prefix stays "A" for every later call, including those with a negative refPC.
      if( this.label_type == "//A" )
          this.label_type = "A";

      return new StringBuilder(String.valueOf(this.label_type)).append(start_pc).toString();
   }
   
   final boolean isIsolated()
   {
          
      if( prev == null && next == null )
         return true;
      return false;
   }

   final  CodeBlock getPrevBlock() { return prev; }
   final  CodeBlock getNextBlock() { return next; }

   /**
    * Adds senior in start_pc order and ignores one whose start_pc is already listed. Only with
    * shareStack does the senior also list this block as a junior, so forward propagation through
    * aJunior follows only those edges.
    */
   final void addSeniorBlock( CodeBlock senior, boolean shareStack)
   {
      if( start_pc == 129 ) {
		  int marker = 3;
	  }
      this.aSenior = addBlock( this.aSenior, senior);
      if( shareStack )
         senior.aJunior = addBlock( senior.aJunior, this);
   }  

   final CodeBlock[] getSeniorBlocks() { return this.aSenior; }
   final CodeBlock[] getJuniorBlocks() { return this.aJunior; }

   //move startOfRange & endOfRange after dest
   static void moveRangeAfter( CodeBlock dest, CodeBlock startOfRange, CodeBlock endOfRange)
   {
      // The range runs from startOfRange up to, but excluding, endOfRange. Its last block and
      // dest's old successor are read before isolateRange clears the links. dest must lie outside
      // the range and have a successor, and endOfRange must have a predecessor.
      CodeBlock lastOfRange = endOfRange.getPrevBlock(); 
      CodeBlock orgNextOfDest = dest.next;  

      isolateRange( startOfRange, endOfRange );

      //link dest & startOfRange and lastOfRange & orgNextOfDest
      dest.next         = startOfRange;
      startOfRange.prev = dest;

      lastOfRange.next = orgNextOfDest;
      orgNextOfDest.prev = lastOfRange;      
   }

   //isolate range into a single unit
   static void isolateRange( CodeBlock startOfRange, CodeBlock endOfRange )
   {
      // Unlinks the blocks from startOfRange up to, but excluding, endOfRange and joins the
      // neighbours around them; startOfRange needs a predecessor. Afterwards the range's first
      // block has no prev and its last block has no next, but the blocks stay chained to each
      // other.
      CodeBlock prevOfRange = startOfRange.prev;
      startOfRange.prev = null;    
      endOfRange.prev.next = null;

      //link prev of startOfRange and next of endOfRange
      prevOfRange.next = endOfRange;  
      endOfRange.prev = prevOfRange;   
   }

   final void insertNextBlock( CodeBlock block)
   {
      // The block must be unlinked and must start exactly where this one ends.
      Jpp.Assert( block.isIsolated() );      

      Jpp.Assert( block.start_pc == this.end_pc );
      if( this.next != null )
      {
         this.next.prev = block;
      }
      block.next = this.next;
      block.prev = this;
      this.next = block;
   }


   /**
    * True when any successor starts strictly between min_pc and max_pc. Both bounds are exclusive,
    * so with (10, 20) a junior at 10 or 20 does not count and one at 15 does.
    */
   final boolean hasJumpInto( int min_pc, int max_pc)
   {
      for( int i=0; i<aJunior.length; i++ )
      {
          int jump_to = aJunior[i].getStartPC() ;
          if( jump_to > min_pc && jump_to < max_pc )
             return true;
      }
      return false;
   }

   /**
    * True when any predecessor starts outside [min_pc, max_pc): the lower bound counts as inside
    * and the upper bound as outside.
    */
   final boolean hasJumpFromOutside( int min_pc, int max_pc)
   {
      for( int i=0; i<aSenior.length; i++ )
      {
          int jump_from = aSenior[i].getStartPC();
          if( jump_from < min_pc || jump_from >= max_pc )
             return true;
      }
      return false;
   }

   /**
    * Starts a new walk and returns the largest end_pc over this block and every block reachable
    * backwards through seniors and, unless the flag is set, through hidden ancestors. A block
    * already visited contributes 0, which cannot raise the maximum.
    */
   final int getMaxAnscentEndPC()
   {
      curr_transation_id++;
      return getMaxAnscentPC2();
   }

   private final int getMaxAnscentPC2()
   {
      if( !checkTransaction() )
         return 0;

      int max_anscent_pc = end_pc;
      if( !Jpp.bAddExceptionHandlerToSenior 
      &&  invisibleAncestor != null )
      {   
         int max_pc = invisibleAncestor.getMaxAncestorPC2();         
         if( max_pc > max_anscent_pc)
            max_anscent_pc = max_pc; 
      }
      CodeBlock[] aSenior = this.aSenior;         
      for( int i=0; i<aSenior.length; i++ )
      {
         CodeBlock senior = aSenior[i];
         int max_pc = senior.getMaxAnscentPC2();
         if( max_pc > max_anscent_pc )
            max_anscent_pc = max_pc;
      }            
      return max_anscent_pc;
   }

   /**
    * Returns a new array with rookie at its start_pc position, or the input array itself when a
    * block with the same start_pc is already listed. Example: [A5, A12] plus A9 stops at index 1,
    * shifts A12 to index 2 and gives [A5, A9, A12]; A20 runs off the end and is appended at index
    * 2.
    */
   private static CodeBlock[] addBlock( CodeBlock[] aBlock, CodeBlock rookie)
   {
      int idx = 0; 
      CodeBlock[] newSenior = new CodeBlock[aBlock.length +1];
      while( idx < aBlock.length )
      {
         if( aBlock[idx].start_pc < rookie.start_pc )
         {
            idx++;
            continue;
         }
         if( aBlock[idx].start_pc == rookie.start_pc )
            return aBlock; //do not add again

         //insert rookie
         System.arraycopy( aBlock, idx, newSenior, idx+1, aBlock.length-idx);
         break;
      }
      // Copies the part before the insertion point; in the append case this is the whole input.
      System.arraycopy( aBlock, 0, newSenior, 0, idx);
      newSenior[idx] = rookie;     
          
      return newSenior;
   }

   /**
    * Starts a new walk and asks whether every path backwards from this block, up to ancestor,
    * stays on blocks starting inside [min_pc, max_pc).
    */
   final boolean isRootAnscetor( CodeBlock ancestor, int min_pc, int max_pc)
   {
      curr_transation_id++;     
      return isPureDescendentOf_2( ancestor, min_pc, max_pc);
   }

   private boolean isPureDescendentOf_2( CodeBlock ancestor, int min_pc, int max_pc)
   {
      // A block already visited in this walk answers true, so a loop back to it does not count as
      // leaving the range. A block with no seniors also answers true unless its hidden ancestor
      // fails.
      if( !checkTransaction() )
         return true;

      CodeBlock[] aSenior = this.aSenior;
      boolean isPureDescendent = true;     
      for( int i=0; i<aSenior.length; i++ )
      {
         CodeBlock senior = aSenior[i];
         if( senior != ancestor )
         {   
            if( senior.start_pc <  min_pc 
            ||  senior.start_pc >= max_pc )
            {
               isPureDescendent = false;
               break;
            }
   
            if( !senior.isPureDescendentOf_2(ancestor, min_pc, max_pc) )
            {
               isPureDescendent = false;
               break;
            }
         }
      }
      if( !Jpp.bAddExceptionHandlerToSenior
      && invisibleAncestor != null
      && !invisibleAncestor.isPureDescendentOf( ancestor, min_pc, max_pc) )
      {
         isPureDescendent = false;
      }  
      return isPureDescendent;
   }

   /**
    * Starts a new walk over the whole pc range; the overload below narrows it.
    */
   final boolean isDescendentOf( CodeBlock ancestor, boolean searchHiddenSenior )
   {
      curr_transation_id++;     
      return isDescendentOf_2( ancestor, 0, Integer.MAX_VALUE, searchHiddenSenior);
   }

   final boolean isDescendentOf( CodeBlock ancestor, int min_pc, int max_pc, boolean searchHiddenSenior )
   {
      curr_transation_id++;     
      return isDescendentOf_2( ancestor, min_pc, max_pc, searchHiddenSenior);
   }

   /**
    * Searches backwards through seniors whose pc range overlaps [min_pc, max_pc) and answers true
    * on meeting ancestor; a revisited block answers false. Example: with [20, 40), a senior [10,
    * 25) overlaps and is followed, while one at [40, 50) is not. Hidden ancestors are searched
    * only when searchHiddenSenior is true and the flag is off.
    */
   private boolean isDescendentOf_2( CodeBlock ancestor, int min_pc, int max_pc, boolean searchHiddenSenior)
   {
      if( !checkTransaction() )
         return false;

      CodeBlock[] aSenior = this.aSenior;
      boolean isDescendent = false; 
      for( int i=0; i<aSenior.length; i++ )
      {
         CodeBlock senior = aSenior[i];

         if( senior.start_pc <  max_pc
         &&  senior.end_pc   >  min_pc )
         {
            if( senior == ancestor )
            {
               isDescendent = true;
               break;
            }              
            if( senior.isDescendentOf_2(ancestor, min_pc, max_pc, searchHiddenSenior))
            {
               isDescendent = true;
               break;
            }               
         }
      }
      if( Jpp.bAddExceptionHandlerToSenior
      || !searchHiddenSenior 
      || invisibleAncestor == null )
      {         
      }
      else
      {
         if( invisibleAncestor.isDescendentOf( ancestor, min_pc, max_pc, searchHiddenSenior)  )
            isDescendent = true;
      }      

      return isDescendent;      
   }

   /**
    * Cuts the block at split_pos and returns the block that starts there. Example: [10,30) split
    * at 18 leaves this as [10,18) and links a new ParsingBlock [18,30) after it; a split at 10
    * returns this, and one at 30 returns next. It is allowed only before flow edges are attached,
    * since juniors are not moved.
    */
   final CodeBlock split( int split_pos)
   {
      Jpp.Assert(split_pos >= start_pc && split_pos <= end_pc );
      
      Jpp.Assert(aJunior.length == 0 );
      
      if( split_pos == start_pc )
         return this;
      if( split_pos == end_pc )
         return next;

      ParsingBlock newBlock = new ParsingBlock( split_pos, end_pc, codeAttr, this.getBytecodes()); 
      // end_pc is shortened before linking because insertNextBlock asserts that the new block
      // starts at this block's end_pc.
      end_pc = split_pos;

      insertNextBlock( newBlock );

      CodeBlock[] aJunior = this.aJunior;

      return newBlock;
   }

   Bytecode[] getBytecodes()
   {
      Jpp.Error("not implemented");
      return null;
   }

   /**
    * A variant created in this block wins over the inherited one; returns null when neither is
    * known.
    */
   final Variant getLocalVariant(int idxVar)
   {
      if( aLocalVariant[idxVar] != null )
          return aLocalVariant[idxVar];
      return aInheritedVariant[idxVar];
   }

   /**
    * Computes the slot's inherited variant on first request: a fresh scan task is started and
    * doMakeInheirtChain folds the seniors together. The result is cached, and this block is
    * recorded as the slot's inherited-variant block.
    */
   final Variant getInheritedVariant(int idxVar)
   {
      if( CodeAttribute.debug_stop == start_pc && idxVar==CodeAttribute.debug_idx)
         System.out.print("s");
      Variant var = aInheritedVariant[idxVar];
      if( var == null )
      {         
         restartScanTask();
         try
         {
            var = doMakeInheirtChain(idxVar);
         }
         catch(LoopScanException e)
         {
            Jpp.Assert(false);
         }
      }
      
      aInheritedVariant[idxVar] = var;
      aInheritedVariantBlock[idxVar] = this;

      // Callers can rely on a real variant; unknownVar is not an acceptable answer here.
      Jpp.Assert(var != null && var != unknownVar );
      return var; 
   }
   
   /**
    * Finds the block where the slot's value is initialized, as seen from here: the cached block,
    * this block when it defines the slot itself, or otherwise the result of the topmost search,
    * which is then cached.
    */
   private CodeBlock getInitializedVariantBlock( int idxVar)
   {
      CodeBlock varBlock = aInheritedVariantBlock[idxVar];
      if( varBlock == null)
      {
         if( aLocalVariant[idxVar] != null )
            return this;
        
         varBlock = this.getTopmostInheritedVariantBlock(idxVar);
         aInheritedVariantBlock[idxVar] = varBlock;
      }
      return varBlock;
   }

   /**
    * Collects, over the hidden ancestor and every senior, the block with the smallest start_pc
    * that initializes the slot, following each candidate's cached chain. The running minimum lives
    * in the static topAncestor, which persists between calls and is not cleared here, so each loop
    * step sets ancestor to that running value rather than to the senior's own block.
    */
   private CodeBlock getTopmostInheritedVariantBlock( int idxVar)
   {
      CodeBlock ancestor = null;

      if( !Jpp.bAddExceptionHandlerToSenior
      && invisibleAncestor != null )
      {
         ancestor = invisibleAncestor.getTopmostInheritedVariantBlock(idxVar);
         ancestor = resolveTopAncestor( ancestor, idxVar);         
      }

      CodeBlock[] aSenior = this.aSenior; 
      for( int i=0; i<aSenior.length; i++ )
      {
         CodeBlock senior = aSenior[i];
         CodeBlock varBlock = senior.getInitializedVariantBlock(idxVar);
         ancestor = resolveTopAncestor(varBlock, idxVar);
      }
      return ancestor;       
   }

   /**
    * Current scan task id; blocks compare their scanTaskId with it and with its negation.
    */
   private static int currScanTaskId;

   final void setInScanTask()
   {
      scanTaskId = currScanTaskId;
   }

   final boolean inScanTask()
   {
      if( this.scanTaskId == currScanTaskId )
         return true;
      else
         return false;
   }

   /**
    * Example: with currScanTaskId 7, a block marked 7 is in the scan and one marked -7 is
    * finished; after restartScanTask moves to 8, neither test matches.
    */
   final boolean isScanTaskFinished()
   {
      if( this.scanTaskId == -currScanTaskId )
         return true;
      else
         return false;
   }

   final void setScanTaskFinsihed()
   {
      // Only a block currently in the scan may be marked finished.
      Jpp.Assert( this.scanTaskId == currScanTaskId );
      this.scanTaskId = -currScanTaskId;    
   }

   static CodeBlock topAncestor;
   
   /**
    * Folds rookie into the static topAncestor. A null rookie leaves it unchanged; otherwise the
    * block with the lower start_pc is kept, then cached aInheritedVariantBlock links are followed
    * to the start of the chain. Example: topAncestor A40 and rookie A12 give A12; if A12 caches A3
    * and A3 caches nothing, the result is A3.
    */
   private static CodeBlock resolveTopAncestor( CodeBlock rookie, int idxVar)
   {
      if( rookie == null )
         return topAncestor;

      if( topAncestor == null) { 
    	  topAncestor = rookie;
      }
      else if(  topAncestor.start_pc > rookie.start_pc )
      {    	  
    	  topAncestor = rookie;
      }
      while( topAncestor.aInheritedVariantBlock[idxVar] != null )
      {
         Jpp.Assert( topAncestor != topAncestor.aInheritedVariantBlock[idxVar]);
    	  topAncestor = topAncestor.aInheritedVariantBlock[idxVar];
      }
      return topAncestor;
   }

   private Variant createLocalVariant(int idxVar, VariantRef ref)
   {
      Variant var = this.aLocalVariant[idxVar];

      // The slot's previous local variant is handed to the new Variant's constructor, and the new
      // one becomes the slot's current local variant.
      var = new Variant( null, idxVar, aLocalVariant[idxVar], false, this);
     
      aLocalVariant[idxVar] = var;
      return var;
   }

   static class LoopScanException extends Exception
   {
      TypeInfo sharedType;
   }

   /**
    * Sentinel for a slot with no information, with void type and index -1. callMakeInheirtChain
    * treats it like an absent variant, and registerLocalVariants skips it through its void type.
    */
   public static Variant unknownVar = new Variant( Jpp.void_type, -1, null, false, null);

   /**
    * Called on one senior with the value folded so far from earlier seniors (defaultVar), and
    * returns the new folded value.
    */
   private Variant callMakeInheirtChain(int idxVar, Variant defaultVar)
                                        throws LoopScanException
   {
      // A senior whose scan already finished returns its own known variant directly.
      if( isScanTaskFinished() )
      {
         Variant var = this.getLocalVariant( idxVar );
         Jpp.Assert(var != null);
         return var;
      }
      
      // Lookup order is the senior's own local variant, then its cached inherited one, then a
      // recursive scan. A null from the scan means the senior is already in this scan, reached
      // again through a loop, and it adds nothing.
      Variant var = aLocalVariant[idxVar];
      if( var == null )
      {
         var = aInheritedVariant[idxVar];
         if( var == null )
         {
            var = this.doMakeInheirtChain(idxVar);
            if( var == null )
            return defaultVar;
         }
      }
       
      if( var == unknownVar )
         return defaultVar;

      if( defaultVar== null || defaultVar == unknownVar )
         return var;

      // Different variants are merged. If var is already a joint variant anchored at this senior,
      // defaultVar joins it; otherwise a new JointVariant anchored at this senior holds both.
      // Example: seniors S1 and S2 give v1 and v2; the S1 call returns v1, and the S2 call returns
      // JointVariant(v1, S2) with v2 added.
      if( var != defaultVar )
      {      
         Jpp.Assert(var.getValueType().isPrimitive() == defaultVar.getValueType().isPrimitive());
   
         if( var.isMultiInherited() && var.getAccessedLocation() == this )
         {
            Jpp.Assert( defaultVar.getAccessedLocation() != this );
            ((JointVariant)var).addInheritVariant( defaultVar );
            defaultVar = var;
         }
         else
         {
            defaultVar = new JointVariant( defaultVar, this);
      
            ((JointVariant)defaultVar).addInheritVariant( var );
         }
      }
      return defaultVar;
   }
   
   /**
    * Folds the slot's variant from every senior in start_pc order and stores it as this block's
    * inherited variant, which must still be empty.
    */
   private  Variant doMakeInheirtChain(int idxVar) throws LoopScanException
   {
	   if( CodeAttribute.debug_stop == start_pc && idxVar==CodeAttribute.debug_idx)
	         System.out.print("s");

      // Already in the current scan: the walk has looped back here, so this block contributes
      // nothing yet.
      if( inScanTask() )
      {
         return null;         
      }
      
      setInScanTask();      
      Variant res = null;
      for( CodeBlock b : this.aSenior )
      {            
         res = b.callMakeInheirtChain(idxVar, res);            
      }
      
      // Only a found variant finishes the block. With none, the block stays marked as in the scan,
      // so later visits in the same task still return null.
      if( res != null )
         setScanTaskFinsihed();
      
      Jpp.Assert( aInheritedVariant[idxVar] == null );
      aInheritedVariant[idxVar] = res;
      return res;
   }

   /**
    * Walks this block's instructions in pc order, skipping null entries of the pc-indexed array,
    * and replaces the slot-index operand of local-variable instructions with Variant objects.
    */
   final void resolveLocalVariant( Bytecode[] aCode)
   {
      int pc = start_pc;   
      for(;;)
      {
         Bytecode currCode = aCode[pc];

         switch( currCode.getCodeType() )
         {
            case 32789:
            case 34837:
            {
               // Machine code 132 always gets the int type; other instructions take type 0 from
               // the stack, with the object type narrowed to the null type.
               TypeInfo var_t = (currCode.getMachineCode()==132)
                               ? (TypeInfo)Jpp.int_type
                               : currCode.getStackType(0);
               if( var_t == Jpp.object_type )
                   var_t = (TypeInfo)Jpp.null_type;

               int idxVar = ((Integer)currCode.aOperand[0]).intValue();

               if(( currCode.getCodeType() & 0x800 ) != 0 
               && (currCode.getMachineCode()!=132) )
                   //first reference to local variable
               {
                   // Each such instruction creates a new variant, so a later instruction in the
                   // block binds to the latest one; the first access pc and the cast type are
                   // recorded on it.
                   Variant var = createLocalVariant(idxVar, (VariantRef)currCode);      
                   currCode.aOperand[0] = var;
                   var.setFirstAccessPC( pc );		   
                   var.check_cast(var_t);
               }
               else
               {
                    // Otherwise the slot's latest variant in this block is used; when the block
                    // has not defined one, the operand keeps its Integer index.
                    Variant var = aLocalVariant[idxVar];
                    if( var != null )
                        currCode.aOperand[0] = aLocalVariant[idxVar];
                    
               }
            }
            break;

            default:
            {
               if( currCode.getMachineCode() == 169 )
               { 
                  int marker = ((Integer)currCode.aOperand[0]).intValue();
                  marker++;
               }
            }    
         }
         // Advances to the next non-null entry and stops at end_pc; the instruction at start_pc is
         // always processed.
         do{ pc++; }while( pc < getEndPC() && aCode[pc]== null );
         if( pc >= getEndPC() ) {
        return;
     }
      }
   }
   
   /**
    * Pushes each variant this block defines to its successors.
    */
   final void resolveJuniorVariant()
   {
	   if( start_pc > 800 ) {
		   int counter = 3 ;
		   counter++;
	   }
      for( Variant var : aLocalVariant )
      {
         if( var != null )//local var has highest priority
         {
        	 Jpp.debug(start_pc, var.getIndex() );
            resolveJuniorVariant( null, var);
         }
      }
   }

   /**
    * Propagates var through the juniors that do not define the slot. A junior whose inherited
    * value equals search (null on the first call) takes var and passes it on. A junior holding a
    * different variant merges: a joint variant anchored at that junior absorbs var; otherwise a
    * new JointVariant anchored at the junior holds both and replaces the old value further along.
    * A junior already holding var stops the walk, which ends loops.
    */
   private void resolveJuniorVariant( Variant search, Variant var)
   {  
      int idxVar = var.getIndex();
      for( CodeBlock j: aJunior )
      {
         if( j.aLocalVariant[idxVar] == null )
         {
            Variant j_v = j.aInheritedVariant[idxVar];  
            if( j_v == search )
            {
               j.aInheritedVariant[idxVar] = var;

               j.resolveJuniorVariant(search, var );
            }
            else if( j_v != null && j_v != var )               
            {
               JointVariant m_v;   
               if( j_v.isMultiInherited() && j_v.getAccessedLocation() == j )
               {       
                  m_v = (JointVariant)j_v;
                  m_v.addInheritVariant( var );
               }
               else
               {
                  // Example: A defines v1, and B and C inherit it. D defines v2 and jumps to C, so
                  // C gets JointVariant(v2, C) holding v1, and C's juniors that still hold v1 are
                  // switched to it.
                  m_v = new JointVariant( var, j);   
                  m_v.addInheritVariant( j_v );   
                  j.aInheritedVariant[idxVar] = m_v;
               
                  if( j.aLocalVariant[idxVar] == null )
                     j.resolveJuniorVariant(j_v, m_v);
               }
            }
         }
      }
   }
   boolean isEmpty(){ throw new RuntimeException("not implemented"); }
   

   /**
    * Registers this block's variants into the per-slot tables.
    */
   final void registerLocalVariants( VariantSlot[] aVarSlot )
   {
      ExceptionTable exTable = this.getCurrentTryScopeEntry();
      
      if( start_pc >= 282 && start_pc <= 286)
      {
    	  int counter = 3;
    	  counter++;
      }
      
      // When a try scope is entered here, every slot with an inherited variant is marked volatile,
      // unless the scope's section id is Integer.MAX_VALUE or the scope is Jpp.endOfSynchronized.
      if( exTable != null
       && exTable.getSectionID() != Integer.MAX_VALUE 
       && exTable != Jpp.endOfSynchronized )
      {
         for( int i=0; i<this.aInheritedVariant.length; i++ )
         {
            Variant v = this.aInheritedVariant[i];
            if( v != null )
            {
               aVarSlot[i].markVolatile();
            }
         }
      }

      for( int i=0; i<aLocalVariant.length; i++ )
      {
         Variant var = aLocalVariant[i];
         if( var != null )
            registerVar( var, aVarSlot[i]);
      }

      // The void-type test skips unknownVar sentinels.
      for( int i=0; i<aInheritedVariant.length; i++ )
      {
         Variant var = aInheritedVariant[i];
         if( var != null && var.getValueType() != Jpp.void_type )
            registerVar( var, aVarSlot[i]);
      }
   }

   /**
    * Walks var and its earlier siblings, keying each used, non-argument variant by its value type
    * in the slot table.
    */
   private void registerVar( Variant var, Hashtable slot )
   {
      while( var != null )
      {
         TypeInfo type = var.getValueType();

         if( var.isArgument() )
         {
            //arguments are not registered
         }
         else if( !var.isUsed() )
         {
            //unused vars are skipped
         }
         else
         { 
            // A later variant replaces an earlier one of the same type, except that a joint
            // variant already in the table absorbs the newcomer and is put back.
            Variant old = (Variant)slot.put( type, var);
            if( old != null
            && old.isMultiInherited() )
            {
               ((JointVariant)old).addInheritVariant(var);
               slot.put(type, old);
            }
         }
         var = var.getPrevSibling();
      }
   }

   final void validateInheritedVaraintType2()
   {
      Jpp.debug(start_pc, 2);
      for( int idxVar=0; idxVar< aLocalVariant.length; idxVar++)
      {
         Variant var = this.aInheritedVariant[idxVar];
         if( var == null || var.isMultiInherited()  )
            continue;
      }              
   }

   /**
    * Detects a loop that jumps back into this block and registers a loop section with rootSection.
    */
   final void resolveLoopSection( Section rootSection )
   {
      if( start_pc >= CodeAttribute.debug_stop )
      {
         dd = 0;
      }
      CodeBlock lastSenior = this.getBottomSenior();

      // Only a senior starting at or after this block is a jump back; with none, there is no loop
      // here.
      if( lastSenior == null
      || lastSenior.start_pc < start_pc 
      )
         return;

      if( lastSenior == this )
      {   
         // A block that is its own senior forms a one-block loop ending at next.
         rootSection.insertLoopSection( this, this, this.next);
         return;
      }      

      // The loop body spans from this block to the end of the bottom senior. Example: with this
      // block at 20 and the bottom senior at [50,58), the range is [20,58), and the walk stops at
      // the block after that senior.
      CodeBlock block = this;
      int min_pc = this.start_pc;
      int max_pc = lastSenior.end_pc; 

      CodeBlock endOfLoop = lastSenior.next;

      // Blocks with no senior outside the range are skipped. The first block that has one is
      // tested as the entrance, and if it fails, no section is inserted.
      while( block != endOfLoop )
      {
         if( !block.maybeLoopEntrance(min_pc, max_pc) )
         {
            block = block.next; 
         }
         else if( block.isLoopEntrance(min_pc, max_pc))
         {
            rootSection.insertLoopSection(block, this, endOfLoop );
            break;
         }
         else
            break;
      }
   }

   /**
    * True when some senior starts outside [min_pc, max_pc).
    */
   private boolean maybeLoopEntrance( int min_pc, int max_pc)
   {
      for( int i=0; i<aSenior.length; i++ )
      {
         CodeBlock senior = this.aSenior[i];

         if( senior.start_pc <  min_pc 
         ||  senior.start_pc >= max_pc )
         {
            return true;
         }
      }
      return false;
   }

   private boolean isLoopEntrance( int min_pc, int max_pc)
   {
      // One walk is shared by all the seniors' checks, so a block already visited under one senior
      // answers true for the next. Only seniors lying wholly in the range are checked, and each
      // must reach back only through this block or through in-range blocks.
      curr_transation_id++;
      for( int i=0; i<aSenior.length; i++ )
      {
         CodeBlock senior = this.aSenior[i];

         if( senior.start_pc >= min_pc 
         &&  senior.end_pc   <= max_pc )
         {
            if( !senior.isPureDescendentOf_2( this, min_pc, max_pc) )
               return false;            
         }
      }
      return true;
   }

   final boolean isScanned()
   {
      // A block other than the one at pc 0 counts as scanned once it has a senior; the pc 0 block
      // always counts.
      if( start_pc != 0 && aSenior.length <= 0 ) {
    	  return false;
      }
      else
         return true;
   }
   
   
   
   //--------------------------------------------------------------------
   //
   //--------------------------------------------------------------------
   final ExceptionTable getCurrentTryScopeEntry()
   {
      // Returns the try scope only where it is entered. A block with hidden exception info returns
      // its tryScope as is. Otherwise the scope is returned when some senior has a different one,
      // and null when all seniors share it or there are none. Example: this block and both seniors
      // in scope T give null; one senior outside T gives T.
      ExceptionTable exTable = getTryScope();
      if( invisibleAncestor != null && (invisibleAncestor instanceof ExceptionInfo) )
      {
         return exTable;
      }
      else if( exTable != null )
      {
         CodeBlock[] aSenior = this.getSeniorBlocks();
         for( int i=0; i<aSenior.length; i++ )
         {
            CodeBlock senior = aSenior[i];
            if( senior.getTryScope() != exTable )
               return exTable;
         }
         return null;
      }
      else
         return null;
   }

   //--------------------------------------------------------------------
   //
   //--------------------------------------------------------------------
   final void setExceptionInfo( CodeBlock start_try_blk, CodeBlock end_try_blk )
   {
      // Installs exception info on first use; later calls overwrite the recorded range.
      if( invisibleAncestor == null )
         invisibleAncestor = new ExceptionInfo();

      ExceptionInfo exInfo = (ExceptionInfo)invisibleAncestor;      

      if(( exInfo.start_try == null
        || exInfo.start_try == start_try_blk )
      && exInfo.endOf_try != null )
      {
         CodeBlock endOf_try = exInfo.endOf_try;
      }

      // The hidden predecessors are the blocks from start_try up to, but not including, end_try
      // along the next links.
      exInfo.start_try = start_try_blk;      
      exInfo.endOf_try = end_try_blk;
   }

   final void setLastFinallyBlock( CodeBlock exit_blk)
   {
      // Has no effect when exception handlers are added as real seniors.
      if( Jpp.bAddExceptionHandlerToSenior )      
         return;

      if( invisibleAncestor == null )
         invisibleAncestor = new CallFinallyInfo();

      CallFinallyInfo exInfo = (CallFinallyInfo)invisibleAncestor;
      // A repeat call must agree on the exit block or on the previous block.
      Jpp.Assert(exInfo.exit_finally == null
                || exInfo.exit_finally  == exit_blk
                || exInfo.prevBlock == null
                || exInfo.prevBlock == prev );

      exInfo.exit_finally = exit_blk;
      // prev is captured now, so later moves of this block do not change it.
      exInfo.prevBlock = prev;      
   }

   /**
    * Records a block that the finally code returns to. The variant-origin lookup uses each return
    * block's layout predecessor, and the other walks use the block itself.
    */
   final void addFinallyReturnBlock( CodeBlock ret_blk)
   {
      if( invisibleAncestor == null )
         invisibleAncestor = new FinallyInfo();

      FinallyInfo exInfo = (FinallyInfo)invisibleAncestor;      
      exInfo.ret_addrs.addElement( ret_blk);
   }

   final Vector getFinallyRetAddrs()
   {
      // Needs FinallyInfo installed by addFinallyReturnBlock.
      FinallyInfo exInfo = (FinallyInfo)invisibleAncestor;      
      return exInfo.ret_addrs;
   }

   /**
    * Hidden predecessors of a block that are not in aSenior. Each walk that consults them calls
    * the matching method here, which continues the walk from the blocks it stands for.
    */
   private abstract class InvisibleAncestor
   {
      abstract CodeBlock getTopmostInheritedVariantBlock( int idxVar);
      abstract int  getMaxAncestorPC2();
      abstract boolean isPureDescendentOf( CodeBlock ancestor, int min_pc, int max_pc);
      abstract boolean isDescendentOf( CodeBlock ancestor, int min_pc, int max_pc, boolean searchHiddenSenior);
   }

   /**
    * Stands for the finally exit block and for the block laid out before this one.
    */
   private class CallFinallyInfo extends InvisibleAncestor
   {
      CodeBlock prevBlock;
      CodeBlock exit_finally;
      
      CodeBlock getTopmostInheritedVariantBlock( int idxVar)
      {
         int org_end_pc = CodeBlock.try_scope_end ;
         // try_scope_end is -1 for the duration of the lookup, so any FinallyInfo reached returns
         // null and return edges are not followed; the old value is restored afterwards.
         CodeBlock.try_scope_end  = -1;
         CodeBlock ancestor = exit_finally.getInitializedVariantBlock(idxVar);
         CodeBlock.try_scope_end  = org_end_pc;
         return ancestor;
      }
      
      int getMaxAncestorPC2()
      {
         return exit_finally.getMaxAnscentPC2();
      }
      
      /**
       * Descent tests continue from the recorded previous block, while the first two methods
       * continue from the finally exit.
       */
      boolean isPureDescendentOf( CodeBlock ancestor, int min_pc, int max_pc)
      {
         return prevBlock.isPureDescendentOf_2(ancestor, min_pc, max_pc);
      }

      boolean isDescendentOf( CodeBlock ancestor, int min_pc, int max_pc, boolean searchHiddenSenior)
      {
         return prevBlock.isDescendentOf_2(ancestor, min_pc, max_pc, searchHiddenSenior );
      }
   }

   /**
    * Bounds of the try range searched by an ExceptionInfo lookup; they are saved and restored
    * around each lookup, so nested lookups leave them as they found them.
    */
   static int try_scope_start = 0;
   static int try_scope_end = Integer.MAX_VALUE;
   /**
    * Stands for every block of the try range whose tryScope equals start_try's, walked along next
    * links from start_try up to, but not including, endOf_try. Blocks of other scopes, such as
    * nested tries, are skipped, and endOf_try must be reachable by next links.
    */
   private class ExceptionInfo extends InvisibleAncestor
   {     
      CodeBlock start_try;
      CodeBlock endOf_try; 

      CodeBlock getTopmostInheritedVariantBlock( int idxVar)
      {
         int org_start_pc = CodeBlock.try_scope_start ;
         int org_end_pc = CodeBlock.try_scope_end;

         CodeBlock.try_scope_start = start_try.getStartPC(); 
         CodeBlock.try_scope_end   = endOf_try.getStartPC();

         // start_try's own predecessors are searched first; the loop then folds in each in-scope
         // block, start_try included again.
         CodeBlock ancestor = start_try.getTopmostInheritedVariantBlock(idxVar);

         ExceptionTable scope = start_try.tryScope;
         for( CodeBlock blk = start_try;
              blk != endOf_try;
              blk = blk.getNextBlock() )
         {
            if( blk.tryScope != scope )
               continue;
            CodeBlock varBlock = blk.getInitializedVariantBlock(idxVar);

            ancestor = CodeBlock.resolveTopAncestor( varBlock, idxVar);
         }
         CodeBlock.try_scope_start = org_start_pc ;
         CodeBlock.try_scope_end   = org_end_pc;
         return ancestor;
      }

      int getMaxAncestorPC2()
      {
         // start_try is visited again in the loop, but its walk mark makes that call return 0.
         int max_ancestor_pc = start_try.getMaxAnscentPC2();
         
         ExceptionTable scope = start_try.tryScope;
         for( CodeBlock blk = start_try;
              blk != endOf_try;
              blk = blk.getNextBlock() )
         {
            if( blk.tryScope != scope )
               continue;

            int max_pc = blk.getMaxAnscentPC2();
            if( max_pc > max_ancestor_pc )
               max_ancestor_pc = max_pc;
         }
         return max_ancestor_pc;
      }

      boolean isPureDescendentOf( CodeBlock ancestor, int min_pc, int max_pc)
      {
         ExceptionTable scope = start_try.tryScope;
         for( CodeBlock blk = start_try;
              blk != endOf_try;
              blk = blk.getNextBlock() )
         {
            if( blk.tryScope != scope )
               continue;

            if( !blk.isPureDescendentOf_2(ancestor, min_pc, max_pc) )
               return false;
         }
         return true;
      }

      boolean isDescendentOf( CodeBlock ancestor, int min_pc, int max_pc, boolean searchHiddenSenior)
      {
         //end_try not included
         ExceptionTable scope = start_try.tryScope;
         for( CodeBlock blk = start_try;
              blk != endOf_try;
              blk = blk.getNextBlock() )
         {
            if( blk.tryScope != scope )
               continue;

            if( blk.isDescendentOf_2(ancestor, min_pc, max_pc, searchHiddenSenior) )
               return true;
         }
         return false;
      }
   }

   private class FinallyInfo extends InvisibleAncestor
   {     
      Vector ret_addrs = new Vector();

      CodeBlock getTopmostInheritedVariantBlock( int idxVar)
      {      
         // A negative end marks a lookup started from CallFinallyInfo, where return edges are not
         // followed.
         if( CodeBlock.try_scope_end < 0 )
            return null;         
         if( CodeBlock.try_scope_start < CodeBlock.this.getEndPC() )
            CodeBlock.this.getStartPC();

         CodeBlock ancestor = null;

         Enumeration e =  ret_addrs.elements();
         while( e.hasMoreElements() )
         {
            // Variant origins are searched from the block laid out before each return point.
            CodeBlock call_blk = ((CodeBlock)e.nextElement()).getPrevBlock();
            CodeBlock varBlock = call_blk.getInitializedVariantBlock(idxVar);

            ancestor = CodeBlock.resolveTopAncestor( varBlock, idxVar);
         }
         return ancestor;
      }

      int getMaxAncestorPC2()
      {
         // Starts at 0, so with no return blocks the hidden ancestor adds nothing.
         int max_ancestor_pc = 0;

         Enumeration e =  ret_addrs.elements();
         while( e.hasMoreElements() )
         {
            CodeBlock call_blk = (CodeBlock)e.nextElement();

            int max_pc = call_blk.getMaxAnscentPC2();
            if( max_pc > max_ancestor_pc )
               max_ancestor_pc = max_pc;
         }
         return max_ancestor_pc;
      }
      
      /**
       * Every return block must qualify here, while isDescendentOf below needs only one.
       */
      boolean isPureDescendentOf( CodeBlock ancestor, int min_pc, int max_pc)
      {
         Enumeration e = ret_addrs.elements();
         while( e.hasMoreElements() )
         {
            CodeBlock call_blk = (CodeBlock)e.nextElement();

            if( !call_blk.isPureDescendentOf_2(ancestor, min_pc, max_pc) )
               return false;
         }
         return true;
      }

      boolean isDescendentOf( CodeBlock ancestor, int min_pc, int max_pc, boolean searchHiddenSenior)
      {
         Enumeration e = ret_addrs.elements();
         while( e.hasMoreElements() )
         {
            CodeBlock call_blk = (CodeBlock)e.nextElement();

            if( call_blk.isDescendentOf_2(ancestor, min_pc, max_pc, searchHiddenSenior) )
               return true;
         }
         return false;
      }
   }

   /**
    * Writes each InstrNode in codes in order; every element must be an InstrNode.
    */
   public void dumpInstrcutions(  CodeOutputStream out ) throws IOException
   {
      Jpp.Assert( codes != null );
      for( int i=0; i<codes.size(); i++ )
      {
         InstrNode node = (InstrNode)codes.elementAt(i);

         node.dump( out );
      }
   }

   public CodeAttribute getCodeAttr() {
      return this.codeAttr;
   }

   public static void restartScanTask()
   {
      // Moves to a new id, which makes every block's scan mark stale at once.
      currScanTaskId++;
   }

   public boolean discompile()
   {
      Jpp.Assert("not implemented " == null);
	   return false;
   }  
   
   public void isolate()
   {
      // Unlinks just this block; it needs both a previous and a next block.
      isolateRange( this, next );
   }
   
   public boolean hasJunior( CodeBlock blk )
   {
      // Compares by identity over the successors.
      for( CodeBlock j : this.aJunior )
      {
         if( blk == j )
            return true;      
      }
      return false;
   }
   

}
