/*
 * Declares one method that takes a main class name, package names and a relative path, and may
 * throw any exception.
 */
package com.jaldevex.jpp.makefile;

public interface Makefile
{
	void dumpMakefile(String main_class_name, String[] aPackagesName, String rel_path) throws Exception;
}
