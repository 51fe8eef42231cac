/*
 * Wraps a PrintStream and starts each output line with one tab per indent level. The indented flag
 * records whether the current line already has its tabs. print adds the tabs once, before the
 * first text on a line, and println adds them if needed and then clears the flag, so the next line
 * gets fresh tabs. indentIn and indentOut change the depth only for lines started after the call.
 * Of the print methods, only println(String) flushes.
 */
package com.jaldevex.jpp.util;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.code.CodeBlock;

import java.io.PrintStream;

public class CodeOutputStream {
	private int indent;
	private boolean indented = false;
	
	public final MethodInfo mi;
	public PrintStream out;
	
	public CodeBlock currBlock; //current Block
	
	public String ifzro_mnemonic;
	public Object checkingZero;
	
	public CodeOutputStream(MethodInfo mi, PrintStream out, int left_margin_count) {
		this.out = out;
		this.indent = left_margin_count;
		this.mi = mi;
	}
	
	public MethodInfo getAssociatedMethod(){
		return mi;
	}
	
	/**
	 * Passing true makes the next print skip its tabs, as if the line were already started.
	 */
	public void setIndented(boolean b){
		indented = b;
	}
	
	public void print(String s) {
		if(!indented) {
			indent_it();
			indented = true;
		}
		out.print(s);
	}
	
	public void print(char s){
		if(!indented) {
			indent_it();
			indented = true;
		}
		out.print(s);
	}
	
	public void println() {
		if(!indented) {
			indent_it();	
		}
		out.println();
		indented = false;
	}
	
	public void println(String s) {
		if(!indented) {
			indent_it();	
		}
		out.println(s);
		out.flush();
		indented = false;
	}
	
	public int getIndentDepth(){
		return indent;
	}
	
	public void indentIn(){
		indent++;
	}
	
	public void indentOut(){
		indent--;
		// Each indentOut must follow an indentIn or a starting margin; a depth below zero fails
		// the Jpp.Assert check.
		Jpp.Assert(indent >= 0);
	}
	
	public void flush() {
		out.flush();
	}
	
	private void indent_it(){
		// Counts down from indent and prints one tab per level; a depth of zero or less prints
		// nothing.
		for(int i=indent; i-->0; ){
			out.print('\t');
		}
	}
}
