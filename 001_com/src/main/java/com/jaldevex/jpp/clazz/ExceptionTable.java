/*
 * Models bytecode try ranges as a nesting tree and prints them as C++ exception-context macros.
 * TableSet.openTable registers each start/end range once, keeps the set ordered, and makes every
 * range it encloses point to it as parent; each table then gathers catch handlers through
 * addHandler. Section IDs must be set with setSectionID before the CodeOutputStream dump. That
 * dump emits one case per table, which ends the catch when the table has no parent, or otherwise
 * retries at the parent's try label.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
  Exception table node
*/
public class ExceptionTable {
	private int start_pc; // Starting address exception handler is active
	private int end_pc;   // Ending address exception handler is active
	private int tryID;
	private ExceptionTable parent;
	/**
	 * Also supplies the lowest and highest handler offsets that TableSet folds into its bounds.
	 */
	private ExceptionHandler.SortedVector handlers = new ExceptionHandler.SortedVector();
	    
	    public ExceptionTable(int start_pc, int end_pc) {
		this.start_pc = start_pc;
		this.end_pc   = end_pc;
	    }
	    
	    public final void setSectionID(int id){ tryID = id; }
	    public final int getSectionID(){ return tryID; }
	    
	    public final ExceptionHandler[] getHandlers(){
		ExceptionHandler[] aHandler = new ExceptionHandler[handlers.size()];
		handlers.copyInto(aHandler);
		return aHandler;
	    }
	    
	    public final int getMinHandlerPC(){ return handlers.getMinHandlerPC(); }
	    public final int getMaxHandlerPC(){ return handlers.getMaxHandlerPC(); }
	    
	    public final int getStartPC(){ return start_pc; }
	    public final int getEndPC(){ return end_pc; }
	    public final ExceptionTable getParent(){ return parent; }
	    
	    private
	    void setParent(ExceptionTable newParent){
		Jpp.Assert(newParent.start_pc < start_pc || newParent.end_pc > end_pc);
		Jpp.Assert(newParent.start_pc <= start_pc && newParent.end_pc >= end_pc);
		if(parent !=null) {
		    if(parent.start_pc >= newParent.start_pc &&
		       parent.end_pc <= newParent.end_pc) return;
		    newParent.setParent(parent);
		}
		parent = newParent;
	    }
	    
	    
	    public static class TableSet extends java.util.Vector {
		    private int min_start_pc = Integer.MAX_VALUE;
		    private int max_end_pc   = Integer.MIN_VALUE;
		    private ParsedNode synchronizedObj;
		    public final void setSynchronized(ParsedNode node){ synchronizedObj = node; }
		    public final ParsedNode getSynchronized(){ return synchronizedObj; }
			/**
			 * Overwrites both bounds outright rather than widening them, so later openTable calls
			 * and getter scans widen from these values.
			 */
			public void adjustBound(int min_pc, int max_pc) {
				min_start_pc = min_pc;
				max_end_pc = max_pc;
			}
			
		    /**
		     * Widens the stored minimum with each table's lowest handler offset and keeps the
		     * result in the field, so it covers both try starts and handler code. An empty set
		     * that was never adjusted returns MAX_VALUE.
		     */
		    public int getMinStartPC(){
			for(int i=0; i < elementCount; i++){
			    ExceptionTable table = (ExceptionTable) elementData[i];
			    	int pc = table.handlers.getMinHandlerPC();
			    	if(pc < min_start_pc) min_start_pc = pc;
			}
			return min_start_pc;
		    }
		    
		    /**
		     * Mirrors getMinStartPC on the maximum handler offset; it returns MIN_VALUE for an
		     * untouched empty set.
		     */
		    public int getMaxHanderEndPC(){
			for(int i=0; i < elementCount; i++){
			    ExceptionTable table = (ExceptionTable) elementData[i];
			    	int pc = table.handlers.getMaxHandlerPC();
			    	if(pc > max_end_pc) max_end_pc = pc;
			}
			return max_end_pc;
		    }
		    
		    /**
		     * An identical range returns the existing table, so repeated entries share one handler
		     * list. Otherwise the scan makes every earlier-ending or same-ending table that starts
		     * inside the new range a child, and stops at the first table ending later, which must
		     * begin after the new range. The set therefore stays ordered by end offset with inner
		     * ranges first. Example: with 10–20 and 30–40 held, opening 5–25 parents 10–20, stops
		     * at 30–40 (25 <= 30), and is inserted at index 1.
		     */
		    ExceptionTable openTable(int start_pc, int end_pc){
			Jpp.Assert(start_pc < end_pc);
			int idx;
			
			for(idx=0; idx < elementCount;idx++){
			    ExceptionTable table = (ExceptionTable) elementData[idx];
			    if(table.start_pc == start_pc && table.end_pc == end_pc) return table;
			}
			idx = 0;
			
			ExceptionTable rookie = new ExceptionTable(start_pc, end_pc);
			
			for(; idx < elementCount; idx++){
				ExceptionTable table = (ExceptionTable) elementData[idx];
				
				    if(end_pc < table.end_pc){
					Jpp.Assert(end_pc <= table.start_pc);
					break;
				    }
				    
				    if(end_pc > table.end_pc){
					if(start_pc <= table.start_pc){
					    table.setParent(rookie);
					}else {
					    Jpp.Assert(start_pc >= table.end_pc);
					}
				    }else {
					Jpp.Assert(start_pc < table.start_pc);
					table.setParent(rookie);
				    }
			}
			
			if(start_pc < min_start_pc) min_start_pc = start_pc;
			if(end_pc > max_end_pc) max_end_pc = end_pc;
			insertElementAt(rookie, idx);
			return rookie;
		    }
		    
		    public void dump(PrintStream out){
			for(int i=0; i < elementCount; i++){
			    ExceptionTable table = (ExceptionTable) elementData[i];
			    table.dump(out);
			}
		    }
		    
		    public String toString(){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			dump(new java.io.PrintStream(baos));
			return baos.toString();
		    }
		    
			/**
			 * Wraps all tables in one context block; the default case ends the catch for any
			 * section ID that has no case.
			 */
			public void dump(CodeOutputStream out) throws IOException{
				out.println("FASTIVA_EXCEPTION_CONTEXT$ {");
			out.indentIn();
			
			
	    	for(int k=0; k  < elementCount; k++){
				ExceptionTable exTable = (ExceptionTable) elementData[k];
				exTable.dump(out);
	    	}
	    	
			out.println("default:");
			out.println("\tFASTIVA_END_CATCH$();");
			out.indentOut();
			out.println("}");
		    }
		}
	    
	    public void dump(PrintStream out){
		out.println("try (" + start_pc + ", " + end_pc + ") {");
		handlers.dump(out);
		out.println("};");
	    }
	    
	    /**
	     * For example, table 3 covering 0–50 prints "case 3: try_3: // 0 -- 50", then its
	     * handlers, then either FASTIVA_END_CATCH$() or a retry at its parent's label, so the
	     * enclosing range's handlers are tried next.
	     */
	    public void dump(CodeOutputStream out) throws IOException{
	    	      int tableID = getSectionID();
	      out.print("case "+tableID+": try_"+tableID+": // ");
	      out.println(start_pc + " -- " + end_pc);
	      
	      out.indentIn();
	      ExceptionHandler[] aExHandler = getHandlers();
	      for(int i= 0; i < aExHandler.length; i++){
			ExceptionHandler handler = aExHandler[i];
			handler.dump(out);
	      }
	      
	      if(parent == null)out.println("FASTIVA_END_CATCH$();");
	      else out.println("FASTIVA_RETRY_CATCH$(try_"+parent.getSectionID() +");");
	      
	      out.indentOut();
	    }
	    
		   public void dumpContext(CodeOutputStream out){
			   out.println("FASTIVA_EXCEPTION_CONTEXT$ {");
			   out.indentIn();
			      ExceptionHandler[] aExHandler = getHandlers();
			      for(int k= 0; k  < aExHandler.length; k++){
					ExceptionHandler exHandler = aExHandler[k];
					exHandler.dump(out);
			      }
			      
		    out.indentOut();
			out.println("}");
	    }
	    
	    public void addHandler(int handler_pc, Clazz ex){
	      handlers.addHandler(handler_pc, ex);
	    }
		
	    /**
	     * Only widens the range; a narrower start or end leaves it unchanged. The parent links are
	     * not rechecked.
	     */
	    public void adjstManMaxScope(int startPC, int endPC){
	    	if(startPC < this.start_pc){
	    		this.start_pc = startPC;
	    	}
	    	if(endPC > end_pc ){
	    		end_pc = endPC;
	    	}
	    } 

}
