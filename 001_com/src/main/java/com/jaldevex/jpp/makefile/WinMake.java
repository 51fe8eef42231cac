/*
 * Implements the interface method by writing two files under rel_path. It asks the string pool
 * which of the given packages are imported. It then writes ImportedPackages.lst as length-prefixed
 * modified-UTF strings: first the main class's short name, then each imported package converted by
 * Clazz.makeCppPackageName. Next it writes cpp/00_main.cpp, which starts the main class by its
 * dotted name. dumpMakefile does not call the three quoting helpers.
 */
package com.jaldevex.jpp.makefile;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.Sys;
import com.jaldevex.jpp.clazz.Clazz;

import java.io.DataOutputStream;
import java.io.PrintStream;

public class WinMake implements Makefile
{	
	/**
	 * Writes the list of imported packages and the 00_main.cpp entry source.
	 */
	@Override
	public void dumpMakefile(String main_class_name, String[] aPackagesName, String rel_path) throws Exception 
	{
		String out_filename = "ImportedPackages.lst";
		
		String[] apkg_imported = Jpp.stringPool.getImportedPackages(aPackagesName);
		
		DataOutputStream os = new DataOutputStream(Sys.createFileOutputStream(rel_path + "/" + out_filename));
		
		if(main_class_name == null)
			main_class_name = "";
		// Keeps only the text after the last '/', so "a/b/Main" is written as "Main"; a null name
		// was turned into "" just above, and that empty name is used in both files.
		os.writeUTF(main_class_name.substring(main_class_name.lastIndexOf('/') + 1));
		
		for(int i=0; i<apkg_imported.length; i++){
			String package_name = apkg_imported[i];
			os.writeUTF(Clazz.makeCppPackageName(package_name));
		}
		
		os.close();
		
		PrintStream out = new PrintStream(Sys.createFileOutputStream(rel_path + "/cpp/00_main.cpp"));
		out.println(Jpp.include_precompiled_header$);
		out.println("#include <fastiva_main.h>");
		out.println();

		out.println("FASTIVA_APP_MAIN() {");
		// Slashes become dots here, so "a/b/Main" is passed as "a.b.Main".
		out.println("\tSTART_MIDLET(\"" + main_class_name.replace('/', '.') + "\");");
		out.println("}");
		
		out.close();
	}
	
	/**
	 * Doubles each '$' in the file name; stops at a '$' in the first position.
	 */
	String getQuotatedFileName(String filename){
		for(int i=0; i>=0;){
			i = filename.indexOf('$', i);
			if(i <= 0)
				break;
			
			// Inserts a second '$' at i, so "a$b" becomes "a$$b"; adding 2 to i then moves past
			// both.
			filename = filename.substring(0, i+1) + filename.substring(i);
			i = i+2;
		}
		return filename;
	}

	interface TTT {
		void hello();
	}
	
	String getQuotatedClassName(String filename){
		int idx = filename.lastIndexOf('/');
		String short_name = filename.substring(idx + 1);
		
		return getQuotatedFileName(short_name);
	}
	
	String getQuotatedPackageName(String package_name){
		// For example "java/lang" becomes "00_java_lang".
		return "00_" + package_name.replace('/','_');
	}
}
