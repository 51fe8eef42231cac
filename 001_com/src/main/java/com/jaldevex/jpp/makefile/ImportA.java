/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.jaldevex.jpp.makefile;

public class ImportA
{	
}
