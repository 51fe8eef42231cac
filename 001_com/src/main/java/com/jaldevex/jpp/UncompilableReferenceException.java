/*
 * Signals an unresolvable reference; the Clazz constructor also marks that class as uncompilable.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;

public class UncompilableReferenceException extends Exception
{

public UncompilableReferenceException(Clazz c){
	super("unresolved class exception "+c.getClassPath());
	c.markUncompilable();
}
public UncompilableReferenceException(String msg){
	super(msg);
}
}
