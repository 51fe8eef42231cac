/*
 * Represents one catch clause of a try range: the handler's bytecode offset and the caught class,
 * with Jpp.null_type standing for a catch-all. SortedVector collects the handlers of one range and
 * tracks the lowest and highest handler offset, which ExceptionTable uses to bound the code its
 * regions reach. dump(CodeOutputStream) writes a handler as a FASTIVA_CATCH macro that names the
 * label catch_<pc>.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.code.CodeBlock;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.PrintStream;
import java.util.Vector;

public class ExceptionHandler {
	int handler_pc;
	public CodeBlock   block;
	Clazz    ex_type;
	
	public ExceptionHandler(int handler_pc, Clazz type){
		this.handler_pc = handler_pc;
		ex_type = type;
		Jpp.Assert(type != null);
	}
	
	/**
	 * Handlers stay in the order addHandler is called. The min and max start at opposite extremes
	 * so the first add sets both; an empty vector reports MAX_VALUE and MIN_VALUE.
	 */
	static class SortedVector extends Vector{
		int min_handler_pc = Integer.MAX_VALUE;
		int max_handler_pc = Integer.MIN_VALUE;
			
		void addHandler(int pc, Clazz ex){
			if(ex != Jpp.null_type){
				boolean check_table_order = false;
				if(check_table_order){
					for(int i=0; i < elementCount; i++){	
						ExceptionHandler handler = (ExceptionHandler) elementData[i];
						if(handler.ex_type.isAssignableFrom(ex)){
							
							System.err.println("================================");
							System.err.println("Invalid exception handler order");
							System.err.println("================================");
						}
					}
				}
			}
			
			ExceptionHandler handler = new ExceptionHandler(pc,ex);
			if(pc < min_handler_pc) min_handler_pc = pc;
			if(pc > max_handler_pc) max_handler_pc = pc;
			super.addElement(handler);
		}
			
		int getMinHandlerPC(){ return min_handler_pc; }
		int getMaxHandlerPC(){ return max_handler_pc; }
		public void dump(PrintStream out){
			for(int i=0; i < elementCount; i++){	
				ExceptionHandler handler = (ExceptionHandler) elementData[i];
				handler.dump(out);
			}
		}
	}
	
	
	public void dump(PrintStream out){
		out.println("\t" + ex_type.getClassPath() + " : " + handler_pc);
	}
	
	public void dump(CodeOutputStream out){
		// For example, a handler at offset 42 for a class named X prints FASTIVA_CATCH_EX$(X,
		// catch_42), while a catch-all prints FASTIVA_CATCH_ANY$(catch_42).
		if(getCatchType() == Jpp.null_type) out.print("FASTIVA_CATCH_ANY$(");
		else out.print("FASTIVA_CATCH_EX$(");
			
		if(getCatchType() != Jpp.null_type)
			out.print(ex_type.getClassName()+", ");
				
		out.println("catch_"+handler_pc+")");
	}
	
	public final int getPC(){ return handler_pc; }
	public final Clazz getCatchType(){ return ex_type; }

}
