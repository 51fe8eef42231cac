/*
 * Collects a package's class base names, imports, JNI bridge names and argument-list signatures,
 * then writes the package's generated C++ files. generatePackageFile loads each source class and
 * builds an array parallel to sources, with a null wherever the class has load state 1. Every
 * generator shares that array by index and skips the null entries. The 01_…$package.h info header
 * is always written. When at least one class loaded and source generation is on, it also writes
 * chunked .cpp files, a proxy stub .cpp, the 00_ package header and chunked .inl files. addArgList
 * and addJniBrige must run before generatePackageHeader for their entries to be declared.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.ClassFile;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.StringPool;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class PackageInfo{
	private String packageName;			/* package path converted to a C symbol name */
	private Vector proxies = new Vector();
	/**
	 * Base names of the package's classes in insertion order; this order decides which chunk file
	 * each class falls into.
	 */
	private Vector<String> sources = new Vector();
	private Hashtable imports = new Hashtable();		/* imported packages by this package */
	private String packagePath;
	/**
	 * Used as a set: each name is both key and value, so duplicate names collapse to one entry.
	 */
	private Hashtable vJniBridge = new Hashtable();
	/**
	 * Set of argument-list signatures, keyed by the signature itself, which generatePackageHeader
	 * passes to the string pool.
	 */
	private HashMap vArgLists = new HashMap();
	
	/**
	 * The path is kept as given and later joined with '/' to each class base name when loading
	 * classes.
	 */
	PackageInfo(String path){
		
		packageName = Clazz.makeCppPackageName(path);
		packagePath = path;
	}

	
	
	public String getPath(){
		return packagePath;
	}

	public String getCppName(){
		return packageName;
	}

	public Enumeration getProxies(){
		return proxies.elements();
	}

	public Enumeration getSources(){
		return sources.elements();
	}

	public Enumeration getImportedPackages(){
		return imports.elements();
	}

	/**
	 * Nothing is recorded when both optimizeAsApplication and no_source_generation are set, so
	 * such a package reports no classes from hasClasses.
	 */
	void addSource(String baseName){
		if(!(Jpp.optimizeAsApplication && Jpp.no_source_generation)){
			sources.addElement(baseName);
		}
		
	}

	/**
	 * Duplicate package names collapse, and enumeration order follows the Hashtable rather than
	 * insertion order.
	 */
	public void addImport(String packageName){

		imports.put(packageName, packageName);
	}
	
	public String[] getInternalClassNames(){
		String[] aName = new String[sources.size()];
		sources.copyInto(aName);
		return aName;
	}

	
	/**
	 * Chunking example: with maxClassCountPerPackage 20 and 45 sources, chunks start at offsets 0,
	 * 20 and 40, producing chunk indexes 0, 1 and 2.
	 */
	public void generatePackageFile(boolean no_source_generation) throws IOException{
	
		ClassFile ci;
		ClassFile[] aCF = new ClassFile[sources.size()];
		
		int cntClass = 0;
		for(int i = 0; i < aCF.length; i++){
			ci = Clazz.loadGlobalClass(packagePath + '/' + sources.get(i));
			aCF[i] = ci;
			// Classes with load state 1 are left as null so that later loops skip them while
			// indexes still line up with sources.
			if(ci.getLoadState() == 1){
				aCF[i] = null;
			}else{
				++cntClass;
			}
		}
		
		/* generate files relating optimization */
		generatePackageInfoFile(aCF);

		// The info header is written before this return, so even a package with no loaded classes
		// gets its 01_…$package.h.
		if(cntClass == 0) return;

		if(!no_source_generation){
			for(int i = 0; i < aCF.length; i += Jpp.maxClassCountPerPackage){
				this.generatePackageFile(aCF, i);
			}
			this.generateFastivaStubFile(aCF);
		}

		/* generate .h and .inl files */
		if(!no_source_generation){
			generatePackageHeader(aCF);
			for(int i = 0; i < aCF.length; i += Jpp.maxClassCountPerPackage){
				this.generatePackageInline(aCF, i);
			}
		}
	}

	/**
	 * The file name carries the chunk index offset/maxClassCountPerPackage, so offset 40 with a
	 * maximum of 20 gives "02_" + packageName + ".cpp".
	 */
	private void generatePackageFile(ClassFile[] classFiles, int offset) throws IOException {
		PrintStream out = Sys.createPrintStream(DumpClass.fastiva_pkg_dir               //$NON-NLS-1$
				+"0"+ (offset/Jpp.maxClassCountPerPackage) + "_" +packageName + ".cpp");           //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		/*
		 * Define PACKAGE_xxxx to be identified in common header 
		 */
		
		if(!Jpp.resolveLoadStateByPackageName || !packageName.endsWith("_jproxy")){
			// The PACKAGE_ macro is bracketed with #undef/#define unless
			// resolveLoadStateByPackageName is on and the package name ends with "_jproxy".
			out.println("#undef   PACKAGE_" + packageName);             //$NON-NLS-1$ //$NON-NLS-2$
			out.println("#define  PACKAGE_" + packageName);             //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		out.println(Jpp.include_precompiled_header$);

		out.println("#include \"../../inc/00_" + packageName + ".h\"");       //$NON-NLS-1$ //$NON-NLS-2$
		out.println("#include \"../../inc/01_" + packageName + "$package.h\"");       //$NON-NLS-1$ //$NON-NLS-2$
		out.println();

		int end = offset + Jpp.maxClassCountPerPackage;
		if(end > classFiles.length) end = classFiles.length;
		
		for(int i = offset; i < end; i++){
			if(classFiles[i] == null) continue;

			// The per-class headers are listed inside #if 0, so they are not compiled; only the
			// .cpp include one directory up takes effect.
			out.println("#if 0");
			out.println("#include \"" + classFiles[i].getFilePath() + ".ptr\"");
			out.println("#include \"" + classFiles[i].getFilePath() + ".h\"");
			out.println("#include \"" + classFiles[i].getFilePath() + ".hpp\"");
			out.println("#include \"" + classFiles[i].getFilePath() + ".inl\"");
			out.println("#endif");
			out.println("#include \"../" + classFiles[i].getFilePath() + ".cpp\"");       //$NON-NLS-1$ //$NON-NLS-2$
			out.println();

		}
		out.println();
		// Every chunk except the last closes here, so only the chunk that reaches the array's end
		// emits the package info table.
		if(end < classFiles.length){
			out.println();
			out.println("#undef PACKAGE_" + packageName);             //$NON-NLS-1$ //$NON-NLS-2$
			out.close();
			return;
		}
		// With searchClassInPackage off, the loaded classes go to the string pool instead of into
		// a table in this file.
		if(!Jpp.searchClassInPackage){
			Jpp.stringPool.addCompiledPackages(classFiles);
			out.println();
			out.println("#undef PACKAGE_" + packageName);             //$NON-NLS-1$ //$NON-NLS-2$
			out.close();
			return;
		}

		// The table spans the whole array, not just this chunk, and keeps the order given by
		// Hash32SortedVector.
		Vector vContext = new StringPool.Hash32SortedVector();
		for(int i = 0; i < classFiles.length; i++){
			
			if(classFiles[i] == null) continue;
			if(classFiles[i].isForienClass()) continue;
			
			vContext.addElement(classFiles[i]);
		}
		
		if(vContext.size() > 0){
			long lastHashcode = 0;
			out.println("JPP_BEGIN_PACKAGE_INFO(" + packageName + ")");       //$NON-NLS-1$ //$NON-NLS-2$

			for(int i = 0; i < vContext.size(); i++){
				ClassFile cf = (ClassFile)vContext.elementAt(i);
				if(!cf.isForienClass()){
					cf.printPreprocessingHeader(out);
					out.println("\tJPP_INIT_CONTEXT_SLOT(" + cf.getClassName() + ")");
				}

				// Masking makes the hash unsigned, e.g. -1 becomes 4294967295, and the loop throws
				// "sorting error" if hashes ever decrease.
				long hashCode = cf.hashCode() & 0xffffffffL;

				if(hashCode < lastHashcode){
					throw new RuntimeException("sorting error");
				}
				lastHashcode = hashCode;
				cf.printPreprocessingFooter(out);
			}

			out.print("JPP_END_PACKAGE_INFO(");
			// The closing macro carries the C name, the quoted package path and the hash-code
			// string of that path.
			out.println(packageName+ ", \"" +packagePath+ "\", " + StringPool.getHashCodeString(packagePath)  + ")");
		}

		out.println();
		out.println("#undef PACKAGE_" + packageName);             //$NON-NLS-1$ //$NON-NLS-2$
		out.close();
		
	}

	/**
	 * Writes an include-guarded header that declares the package info and includes each loaded
	 * class's .ptr file. When generatePackageInfo is set, it also adds a struct whose enum holds
	 * the path's hash code.
	 */
	void generatePackageInfoFile(ClassFile[] classFiles) throws IOException{
		
		PrintStream out = Sys.createPrintStream(DumpClass.fastiva_inc_dir    //$NON-NLS-1$
				+"01_" + this.packageName + "$package.h");           //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		Vector vContext = new StringPool.Hash32SortedVector();
		for(int i = 0; i < classFiles.length; i++){
			if(classFiles[i] == null) continue;
			vContext.addElement(classFiles[i]);
		}
		
		out.println("#ifndef __" + this.packageName + "$package__");
		out.println("#define __" + this.packageName + "$package__");
		out.println();
		out.println("JPP_DECL_PACKAGE_INFO(" + this.packageName + ")");       //$NON-NLS-1$
		out.println();
		
		// Includes follow Hash32SortedVector order, not source order.
		for(Object o : vContext){
			ClassFile cf = (ClassFile)o;
			out.println("#include <" + cf.getFilePath() + ".ptr>");
		}
		out.println();
		out.println();

		
		if(Jpp.generatePackageInfo){

		out.println("struct " + this.packageName + "$package {");
		out.println("\tenum {");
		out.println("\t\thashCode$ = " + StringPool.getHashCodeString(packagePath) + "");
		out.println("\t};");
		out.println("};\n\n");

		}
		out.println();
		out.println("#endif // __" + this.packageName + "$package__");
		out.close();
	}
	
	/**
	 * Writes 00_<name>.h, which includes Fastiva.h and each loaded class's .h, followed by the
	 * argument-list and JNI bridge declarations collected for this package.
	 */
	void generatePackageHeader(ClassFile[] classFiles) throws IOException{


		PrintStream out = Sys.createPrintStream(DumpClass.fastiva_inc_dir    //$NON-NLS-1$
				+"00_" + this.packageName + ".h");           //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		out.println("#include <Fastiva.h>");
		for(int i = 0; i < classFiles.length; i++){
			if(classFiles[i] == null) continue;
			out.println("#include \"" + classFiles[i].getFilePath() + ".h\"");
		}
		out.println();
		Jpp.stringPool.dumpArgListDeclaration(out, vArgLists);
		out.println();

		out.println();
		Jpp.stringPool.dumpJniBridgeDeclaration(out, vJniBridge);
		out.println();
		out.close();
	}
	
	/**
	 * The chunk index in the .inl file name is computed the same way as in the matching .cpp chunk
	 * name.
	 */
	void generatePackageInline(ClassFile[] classFiles, int offset) throws IOException{


		PrintStream out = Sys.createPrintStream(DumpClass.fastiva_inc_dir    //$NON-NLS-1$
				+"0"+ (offset/Jpp.maxClassCountPerPackage) + "_" +packageName + ".inl");           //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		out.println("#include \"00_" + this.packageName + ".h\"");
		out.println();
		
		int end = offset + Jpp.maxClassCountPerPackage;
		if(end > classFiles.length) end = classFiles.length;
		
		for(int i = offset; i < classFiles.length; i++){
			if(classFiles[i] == null) continue;

			out.println("#include \"" + classFiles[i].getFilePath() + ".inl\"");
		}
		
		out.close();
	}
	
	/**
	 * Writes 02_<name>_proxy$.cpp, which defines PACKAGE_PATH and then dumps each loaded class's
	 * proxy after calling init on it.
	 */
	void generateFastivaStubFile(ClassFile[] classFiles) throws IOException{


		PrintStream out = Sys.createPrintStream(DumpClass.fastiva_cxx_dir    //$NON-NLS-1$
				+"02_" + this.packageName + "_proxy$.cpp");           //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		out.println("#include <fastiva/Proxy.h>");
		out.println("const char PACKAGE_PATH[] = \"" + packagePath + "\";");
		out.println();

		for(int i=0; i < classFiles.length; i++){
			if(classFiles[i] == null) continue;
			ClassFile cf = classFiles[i];
			cf.init();
			cf.dumpProxyFile(out);
			out.println();
			out.println();
		}
		out.close();
	}

	
	/**
	 * Returns true as soon as any base name was added, even if every class later loads with state
	 * 1.
	 */
	public boolean hasClasses(){
		if(sources.size() > 0) return true;
		return false;
	}
	
	/**
	 * Loads every source class and keeps only those with load state 3, sorted by
	 * Hash32SortedVector. It prints nothing when none qualify and emits class IDs only for classes
	 * that are not foreign.
	 */
	public void dumpClassId(PrintStream out) throws IOException{
		Vector<ClassFile> vContext = new StringPool.Hash32SortedVector();
		for(String s : sources){
			
			ClassFile cf = Clazz.loadGlobalClass(packagePath + '/' + s);
			if(cf.getLoadState() == 3){
				vContext.addElement(cf);
			}
		}
		
		if(vContext.size() == 0) return;
		out.println("\tJPP_BEGIN_PACKAGE_CLASS_ID(" + packageName + ")");
		for(ClassFile cf : vContext){
				if(!cf.isForienClass()){
					cf.printPreprocessingHeader(out);
					out.println("\tJPP_DECL_CLASS_ID(" + cf.getClassName() + ", \""
							+ cf.getClassPath() + "\")");
					cf.printPreprocessingFooter(out);
				}

		}
	
	}

	/**
	 * Duplicate names are stored once.
	 */
	public void addJniBrige(String fname) {
		vJniBridge.put(fname, fname);

	}

	/**
	 * Duplicate signatures are stored once.
	 */
	public void addArgList(String argSig) {
		vArgLists.put(argSig, argSig);
	}
}
