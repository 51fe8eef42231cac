/*
 * Translates compiled Java classes into C++ source trees and then writes module-level files,
 * driven by command-line options. start parses options with resolveOption, loads the global
 * classes and sets the static output directories. It then calls dumpModule up to twice: an
 * analysis-only pass when source generation is suppressed, and a generating pass. dumpModule tries
 * each target against each application path through do_dump, generatePackage and
 * generateFilesInPackage, down to generateCpp for single classes. Packages that yield classes
 * collect in vPackage and feed the constant pools, precompiled header and makefile. Failures are
 * recorded in error_code, which main uses as the process exit status.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.ClassFile;
import com.jaldevex.jpp.clazz.ClassInfo;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.makefile.WinMake;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DumpClass {

	/**
	 * main_applet_path takes the file path of the last translated class that isApplet accepts for
	 * the MIDlet base class. It is handed to the makefile writer and stays null when no such class
	 * is translated.
	 */
	String translate_package_path = "",
			  main_applet_path;

	
	Hashtable importLibs = new Hashtable(),
				 generatedPackages = new Hashtable();
	/**
	 * Class paths already translated, filled by registerSource. A class found again under a later
	 * application path, or in a later target, is not generated twice.
	 */
	Hashtable generatedSource = new Hashtable();

	/**
	 * Keyed by the slash-separated package path relative to the current application path, with ""
	 * for the default package. Packages that end up with no classes are removed. The keys become
	 * the makefile's package list, and the map feeds constant pool and precompiled header
	 * generation.
	 */
	Hashtable<String, PackageInfo> vPackage = new Hashtable<>();

	String curr_app_path,
	       project_dir = "fastiva";
	/**
	 * Output directories, each ending in '/', built from project_dir in start. fastiva_cpp_dir is
	 * set back to null whenever start leaves its main try block, so these paths are only valid
	 * during a translation run.
	 */
	public static String fastiva_pkg_dir, 
	                     fastiva_cpp_dir, 
					fastiva_inc_dir,
					fastiva_rsc_dir,
					fastiva_cxx_dir,
					fastiva_jni_dir;
	PrintStream asm_x86, asm_arm, asm_gcc; 

	private Object nativeListOut;

	/**
	 * Only a null check is applied: any non-null value makes start write the module files and the
	 * WinMake makefile. The -no_make option and JNI-stub mode set it to null.
	 */
	private String makeType = "WinMake";

	/**
	 * Targets handed to do_dump. The default "." becomes class path "/", and the doubled slash is
	 * trimmed, so the whole application path is translated as one package tree.
	 */
	private String[] aSourceFilter = { "." };

	/**
	 * generatePackage descends into subfolders only while generateSubTree is true. do_dump clears
	 * it while translating a single class file.
	 */
	boolean makeFileOnly = false,
			generateSubTree = true;

	/**
	 * make output directory hierarchy as package subtree
	 */
	void makeDir(String path) {
		// Creates every prefix that ends just before a '/', then the full path. For example,
		// "out/inc/java/lang" creates "out", "out/inc", "out/inc/java" and finally
		// "out/inc/java/lang". Setting i0 to the slash index and then incrementing it moves the
		// next search past that slash.
		for (int i0 = 0;; i0++) {
			int i1 = path.indexOf('/', i0);
			if (i1 < 0) {
				Sys.createFolder(path);
				return;
			}
			Sys.createFolder(path.substring(0, i1));
			i0 = i1;
		}
	}

	boolean isFixedHeader(String class_path) {
		// True for exactly six java/lang class paths and false for anything else, including dotted
		// names.
		return  class_path.equals("java/lang/Object")  ||
				class_path.equals("java/lang/String")  ||
                class_path.equals("java/lang/Thread")  ||
				class_path.equals("java/lang/Float")   ||
				class_path.equals("java/lang/Double")  ||
				class_path.equals("java/lang/Class");
	}

	/**
	 * Translates the given class into C++ sources.
	 * 
	 * @return the loaded ClassFile, or null if the class is skipped.
	 */
	ClassFile generateCpp(String file_path) throws Throwable {
		// Load state 1 is reported as an illegal redefinition of a bootstrap class, and the class
		// is skipped before it is counted.
		ClassFile cf = ClassFile.loadGlobalClass(file_path);
		if (cf.getLoadState() == 1) {
			System.err.println("Illegal redefine bootstrap class " + cf.getClassPath() + " from " + cf.getJarPath());
			return null;
		}
		try {
			// cntFile counts every class that passes the bootstrap check, including non-compilable
			// classes that then return null.
			cntFile++;
			// Non-compilable classes produce no output; they are only recorded as imported foreign
			// classes.
			if (!cf.isCompilable()) {
				Jpp.addImportedForienClass(cf);
				return null;
			}
			cf.optimizeInheritance();
			
			
			// Without a JNI stub path, the normal translation runs. With one, only JNI stub
			// sources are written, and package files are skipped later.
			if (Jpp.aJniStubPath == null) {
				if (!Jpp.no_source_generation) cf.validateImplementations();
				generateCpp_internal(cf);
				// Classes in load state 2 also export native methods that are found through their
				// implementation list, but only when sources are being generated.
				if (!Jpp.no_source_generation && cf.getLoadState() == 2) {
					cf.addExportedNativeMethodByImplementation(cf.aFullImplementedList);
				}
			} else {
				// Interfaces get no stub but are still returned, so the caller counts them as
				// translated.
				if (cf.isInterface()) {
					return cf;
				}
				// Classes in the default package have no '/' in their class path and get no stub
				// file.
				if (cf.getClassPath().indexOf('/') >= 0) {
					PrintStream out = new PrintStream(Sys.createRawFileOutputStream(fastiva_jni_dir + "22_" + cf.getFilePath() + ".cpp"));
					cf.dumpJniStub(out); 
					out.close();
				}
			}
						
			return cf;
		} catch (UncompilableReferenceException e) {
			System.err.println("source generating fail: " + file_path);
			cf.markUncompilable();
			Jpp.addImportedForienClass(cf);
			throw e;
		} catch (Exception t) {
			error_code = 1001;
			System.err.println("source generating fail: " + file_path);
			throw t;
		}		
	}
	
	/**
	 * Validates references and registers constants first, so the analysis-only pass still collects
	 * constants. In that pass it returns before writing anything, except for classes isForienClass
	 * accepts. The .cpp file goes into the cpp directory; the .inl, .h, .hpp and .ptr files go
	 * into the inc directory. The single stream variable f is closed before each reuse.
	 */
	void generateCpp_internal(ClassFile cf) throws Throwable {
		cf.getClassPath();
		String filePath = cf.getFilePath();

		PrintStream f = null;
			cf.validateAllRefrence(3);
			cf.registerConstants();
			if (Jpp.no_source_generation && !cf.isForienClass()) {
				return;
			}

			int i;
			// These counters only feed the verbose statistics printed at the end of start. The
			// variable i is reused here for the interface count and later for the reference
			// counts.
			if (cf.isInterface()) {
				cntInteface++;
			} else if ((i = cf.getImplementedInterfaceCount()) > 0) {
				cntImpl++;
				if (i == 1) cntSimpleImpl++;
			}

			PrintStream src_file = Sys.createPrintStream(fastiva_cpp_dir + filePath + ".cpp");
			boolean hasNative =  cf.dumpSourceFile(src_file);
			src_file.close();
			
			f = Sys.createPrintStream(fastiva_inc_dir + filePath + ".inl");
			cf.dumpInlineFile(f);
			f.close();
			f = Sys.createPrintStream(fastiva_inc_dir + filePath + ".h");
			cf.dumpHeaderFile(f);
			f.close();
			f = Sys.createPrintStream(fastiva_inc_dir + filePath + ".hpp");
			cf.dumpClassInfo(f);
			f.close();
			if (cf.isApplet("javax/microedition/midlet/MIDlet")) main_applet_path = cf.getFilePath();

			if (hasNative) {
				// The native stub name flattens the path. For example, "java/io/File" becomes the
				// cxx directory plus "_java_io_File.cpp".
				f = Sys.createPrintStream(fastiva_cxx_dir + "_" + filePath.replace('/', '_') + ".cpp");
				cf.dumpNativeStubFile(f);
				f.close();
			}
			f = Sys.createPrintStream(fastiva_inc_dir + filePath + ".ptr");
			cf.dumpPointerFile(f);
			f.close();

			// Native and JNI reference reports are printed only for classes with a positive count.
			if ((i = cf.nativeMethodRefCount) > 0) Jpp.printNativeReference(cf, i);
			if ((i = cf.jniJavaMethodCallCount) > 0) Jpp.printJavaReference(cf, i);
	}

	String getPlainClassName(String s) {
		return s.replace('-', '_');
	}

	int cntFile = 0;

	/**
	 * Recursively translates a folder and its subfolders. In JNI-stub mode, a folder ending in
	 * "/jproxy" and its whole subtree are skipped, because the return comes before the recursion.
	 */
	void generatePackage(String folder) throws Exception {

		if (Jpp.aJniStubPath != null) {
			if (folder.endsWith("/jproxy")) {
				return;
			}
		}

		int root = curr_app_path.length();
		// The package path is the folder minus the current application path, so the folder is
		// expected to start with curr_app_path.
		String package$ = folder.substring(root);
		// 패키지 필터링
		boolean excluded = false;
		// A package is excluded when it starts with any exclude prefix, unless it also starts with
		// any include prefix. With exclude "java/" and include "java/lang", "java/lang/ref" is
		// translated and "java/util" is not. Exclusion skips only this folder's files; subfolders
		// are still visited and filtered one by one.
		outer:
		for (String s : Jpp.excludePackages) {
			if (package$.startsWith(s)) {
				for (String s2 : Jpp.includePackages) {
					if (package$.startsWith(s2)) {
						break outer;
					}
				}
				excluded = true;
				break;
			}
		}

		if (!excluded) {
			generateFilesInPackage(folder);
		}

		if (!generateSubTree) return;

		String[] aFolder = Sys.listFolders(folder);
		if (aFolder == null || aFolder.length == 0) {
			return;
		}
		for (int i = 0; i < aFolder.length; i++) generatePackage(aFolder[i]);
	}

	/**
	 * Returns true when the class should be translated. In the application analysis pass every
	 * class passes and nothing is recorded, which leaves the registry empty for the generating
	 * pass that follows. Otherwise the first occurrence of a class path wins.
	 */
	private boolean registerSource(String classPath) {
		if (Jpp.optimizeAsApplication && Jpp.no_source_generation) return true;

		if (generatedSource.get(classPath) != null) return false;

		generatedSource.put(classPath, classPath);
		return true;
	}

	/**
	 * A PackageInfo already in vPackage is reused. A new one is stored only when file output is
	 * enabled. It is published as Jpp.currPackage before any class in the folder is translated.
	 */
	void generateFilesInPackage(String folder) throws Exception {
		String[] aClassName = Sys.listFiles(folder, "");
		if (aClassName == null || aClassName.length <= 0) return;

		if (Jpp.verbose) {
			if (Jpp.no_source_generation) {
				System.out.println("analizing " + folder + "/*");
			} else {
				System.out.println("generating " + folder + "/*");
			}
		}
		
		ClassFile aCF[] = new ClassFile[aClassName.length];

		// Backslashes are normalized so package keys match the slash form used by class paths.
		String packagePath = folder
				.substring(curr_app_path.length())
				.replace('\\', '/');

		PackageInfo pi = vPackage.get(packagePath);
		if (pi == null) {
			pi = new PackageInfo(packagePath);
			if (!Jpp.no_file_output) {
				vPackage.put(packagePath, pi);
			}
		}
		Jpp.currPackage = pi;
		

		makeDir(fastiva_inc_dir + packagePath);
		makeDir(fastiva_cpp_dir + packagePath);
		makeDir(fastiva_cxx_dir + packagePath);

		// A trailing '/' is added only for named packages: "" stays "" and "java/lang" becomes
		// "java/lang/". Class paths can then be built by plain concatenation.
		if (packagePath.length() > 0) packagePath = packagePath + '/';
		
		{
			boolean hasClasses = false; 
			for (int i = 0; i < aClassName.length; i++) {
				String className = aClassName[i];
				
				// "Foo.class" is cut to "Foo". Native classes and duplicates have their aClassName
				// slot nulled and are skipped.
				if (className.endsWith(".class")) {
					int last_dot = className.lastIndexOf('.');
					className = className.substring(0, last_dot);
					aClassName[i] = className;
					String class_path = packagePath + className;
					if (Jpp.isNativeClass(class_path) || !registerSource(class_path)) {
						aClassName[i] = null;
						continue;
					}
					
					try {
						if ((aCF[i] = generateCpp(class_path)) != null) {
							pi.addSource(className);
							hasClasses = true;
						}
					} catch (UncompilableReferenceException e) {
						error_code = 1001;
						System.err.println("   -- " + e.getMessage());
					} catch (Throwable e) {
						error_code = 1001;
						e.printStackTrace();
					}
				} else if (className.length() > 0 && !Jpp.no_resources) {
					makeDir(fastiva_rsc_dir + packagePath);
					InputStream in = Sys.createBufferedFileInputStream(folder + '/' + className);
					OutputStream out = Sys.createFileOutputStream(fastiva_rsc_dir + packagePath + className);
					for(int ch; (ch=in.read()) >= 0 ;) out.write(ch);
					in.close();
					out.close();
				}
			}
			// The package's own hasClasses decides removal, so a package with no translated class
			// is dropped from vPackage and gets no package file.
			if (!pi.hasClasses()) {
				vPackage.remove(pi.getPath());
				return;
			}
			
			
			if (Jpp.aJniStubPath == null) {
				pi.generatePackageFile(Jpp.no_source_generation);
			}
		}
	}

	int ddd = 99;

	/**
	 * Prefixes the package directory to the flattened class path. For example, "java/lang/String"
	 * gives "java/lang/java_lang_String", or "java\lang\java_lang_String" with backslashes. A
	 * default-package "Foo" gives "Foo". A leading underscore is dropped.
	 */
	String getCppFilePath(ClassFile cf, boolean useBackSlash) {
		String classPath = cf.getClassPath();
		int iFileName = classPath.lastIndexOf('/') + 1;
		String srcFile = classPath.substring(0, iFileName) +  classPath.replace('/', '_');
		if (srcFile.charAt(0) == '_') srcFile = srcFile.substring(1);
		if (useBackSlash) {
			srcFile = srcFile.replace('/', '\\');
		}
		return srcFile;
	}

	private int cntInteface, cntImpl, cntSimpleImpl, cntInitStatic;

	void p(int a, int b, int c) {
		System.out.println(a  + ", " + b + ", " + c);
	}

	int tt = 0;

	/**
	 * Returns the counter before incrementing it, so the first call gives 0.
	 */
	int getTT() {
		return tt++;
	}

	class MyError extends VirtualMachineError {
		
	}

	void test() {

		int[] s = new int[2];
		
		int ss = 1 + 3;
		int src = 0x1;
		int bitcount = 1;
		int anticount = 1;
		int i = ss * (src << bitcount);
		src--;
		
		int resss = i | ss * (src >>> anticount);
		System.currentTimeMillis();

		InsAB ab = new InsAB();
		IfcB b = ab;
		System.out.println(b.b());
	}

	public String[] parsePath(String cp) {
		int length = cp.length();
		Vector vCP = new Vector();
		for (int i0 = 0; i0 < length;) {
			int i1 = cp.indexOf(';', i0);
			if (i1 < 0) i1 = length;
			String folder = cp.substring(i0, i1);
			if (folder.endsWith("*.zip") || folder.endsWith("*.jar")) {
				String folder$ = folder.substring(0, folder.length() - 6);
				String ext = folder.substring(folder.length() - 4);
				String[] aZipFile = Sys.listFiles(folder$, ext);
				folder = folder.substring(0, folder.length() - 5);
				for (int i2 = 0; i2 < aZipFile.length; i2++) vCP.addElement(folder + aZipFile[i2]);
			} else {
				vCP.addElement(folder);
			}
			i0 = i1 + 1;
		}

		String[] aPath = new String[vCP.size()];
		vCP.copyInto(aPath);
		return aPath;
	}

	/**
	 * "java/lang/String" gives "java/lang"; a path without '/' gives "".
	 */
	String getPackagePath(String file_path) {
		int idxLastSlash = file_path.lastIndexOf('/');
		if (idxLastSlash < 0) return "";
		return file_path.substring(0, idxLastSlash);
	}

	/**
	 * A target whose first segment ends in .jar or .zip (compared lowercased) appends that archive
	 * to the application path, so the archive is treated as a root. For example, "lib.jar/com.foo"
	 * translates "com/foo" under "lib.jar/". A bare "lib.jar" becomes "/", and the doubled slash
	 * is trimmed so the whole archive is taken.
	 */
	boolean do_dump(String class_name) throws Throwable {
		String org_app_path = curr_app_path;

		int first_slash = class_name.indexOf('/');
		if (first_slash < 0) first_slash = class_name.length();
		String jar_name = class_name.substring(0, first_slash).toLowerCase();

		if (jar_name.endsWith(".jar") || jar_name.endsWith(".zip")) {
			// jar 파일을 타겟으로 생성
			curr_app_path += jar_name + '/';

			if (first_slash == class_name.length()) class_name = "/";
			else class_name = class_name.substring(first_slash + 1);
		}

		String class_path = class_name.replace('.', '/');

		// Each matching archive is translated as a package. Returning true makes dumpModule try no
		// further application paths for this target. dumpModule reassigns curr_app_path before
		// each call.
		if (class_name.endsWith("*.zip") || class_name.endsWith("*.jar")) {
			// jar 파일들 전체를 인식하기 위해 특수 문자 처리
			String[] aZipFile = Sys.listFiles(curr_app_path, class_name.substring(1));
			for (int i2 = 0; i2 < aZipFile.length; i2++) {
				generatePackage(curr_app_path + aZipFile[i2]);
			}
			return true;
		}

		String file_path = curr_app_path + class_path;
		if (file_path.endsWith("//")) file_path = file_path.substring(0, file_path.length() - 1);

		// A single class file is translated without its subtree and with a placeholder package. A
		// folder is translated as a package tree.
		if (Sys.isFileExist(file_path + ".class")) {
			// class 타겟으로 변환
			generateSubTree = false;
			Jpp.currPackage	= new PackageInfo("no package");
			generateCpp(class_path);
			generateSubTree = true;
		} else if (Sys.isFolder(file_path)) {
			// 패키지를 타겟으로 변환
			generatePackage(file_path);
		} else {
			// A missing target is an error only when there is exactly one application path. With
			// several paths, a target found in only some of them is accepted.
			if (Jpp.aAppPath.length == 1) error_code = 1003;
		}
		curr_app_path = org_app_path;
		return false;
	}

	int error_code = 0;
	private String bootclasspath_dir;

	public static void main(String a[]) {
		DumpClass d = new DumpClass();

		d.start(a);
		// The process exits explicitly only for a nonzero code.
		if (d.error_code != 0) {
			Runtime.getRuntime().exit(d.error_code);
		}
	}

	/**
	 * Collects the arguments from idx up to the next one starting with '-'. Surrounding double
	 * quotes are stripped and backslashes become slashes: ["-cp", "a.jar", "\"b\\c.jar\"", "-out"]
	 * with idx 1 gives ["a.jar", "b/c.jar"]. Callers add length - 1 to their index, so the loop's
	 * increment lands on the next option, including when no values follow.
	 */
	private static String[] getSubArgs(String a[], int idx) {
		int idx2 = idx;
		for (;idx < a.length; idx++) if (a[idx].charAt(0) == '-') break;
		String args[] = new String[idx - idx2];
		for(int i = 0; idx2 < idx; i++) {
			String s = a[idx2++];
			if (s.charAt(0) == '"' && s.charAt(s.length()-1) == '"') {
				s = s.substring(1, s.length() -1);
			}
			args[i] = s.replace('\\', '/');
		}		
		return args;
	}

	int cnt_code = 0;

	/**
	 * '?' prints a blank placeholder. Any other code prints as the last four hex digits, so 0x41
	 * prints "0x0041". A newline follows every tenth entry.
	 */
	void p(int code) {
		cnt_code++;
		if (code == '?') {
			System.out.print("______, ");
		} else {
			String hexcode = "00" + Integer.toHexString(code);
			System.out.print("0x" + hexcode.substring(hexcode.length() - 4) + ", ");
		}
		if (cnt_code == 10) {
			System.out.println();
			cnt_code = 0;
		}
	}

	void funny_method(int idx) {
		if (idx < 0) idx = -idx;
		byte[] aByte = new byte[10];
		aByte[idx % 10] = 0;
	}

	interface i_A {
		void a();
	}
	
	interface i_B {
		 void b();	
	}
	
	interface IfcA {
		int a();
	}

	
	interface IfcB {
		int b();
	}
	
	interface IfcAB extends IfcA, IfcB {
	
	}
	
	
	class SuperAB {
		public int a() {
			return 0;
		}
		public int b() {
			return 1;
		}		
	}
	
	/**
	 * a() and b() come from SuperAB and satisfy IfcAB, which test() calls through IfcB.
	 */
	class InsAB extends SuperAB implements IfcAB {
		int a;
	}

	/**
	 * Each option consumes its own values, and multi-valued options use getSubArgs. An unknown
	 * option sets error_code to 1000 and returns false, which makes start stop.
	 */
	private boolean resolveOption(String a[]) throws IOException {
		for(int idxArg = 0; idxArg < a.length; idxArg++) {
			String arg = a[idxArg];
			if (arg.equalsIgnoreCase("-!")) {
				// comments
				String[] comments = getSubArgs(a, ++idxArg);
				idxArg += comments.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-apk")) {
				// -apk takes two values, the converter command and the APK path, and replaces the
				// application path list with the converted jars.
				String cmd = a[++idxArg];
				String apk = a[++idxArg];
				resolveApk(cmd, apk);
				continue;				
			} else if (arg.equalsIgnoreCase("-out")) {
				project_dir = a[++idxArg];
				continue;
			} else if (arg.equalsIgnoreCase("-verbose")) {
				Jpp.verbose = true;
				continue;
			} else if (arg.equalsIgnoreCase("-utf_charset")) {
				Jpp.utfOutput = true;
				continue;
			} else if (arg.equalsIgnoreCase("-x86")) {
				Jpp.x86 = true;
				continue;
			} else if (arg.equalsIgnoreCase("-enableFullJavaConvert")) {
				Jpp.enableFullJavaConvert = true;
				continue;
			} else if (arg.equalsIgnoreCase("-no_cpp_inline")) {
				Jpp.noInline = true;
				continue;
			} else if (arg.equalsIgnoreCase("-external_jni")) {
				Jpp.aExternalJNI = getSubArgs(a, ++idxArg);
				idxArg += Jpp.aExternalJNI.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-no_make")) {
				// -no_make also turns off the string pool, not just the module files.
				Jpp.no_string_pool = true;
				makeType = null;
				continue;
			} else if (arg.equalsIgnoreCase("-ignore_unresolved_ref")) {
				Jpp.ignoreUnknownClassError = true;
				continue;
			} else if (arg.equalsIgnoreCase("-no_file_out")) {
				Jpp.no_file_output = true;
				continue;
			} else if (arg.equalsIgnoreCase("-make_name")) {
				makefile = a[++idxArg];
				continue;
			} else if (arg.equalsIgnoreCase("-no_reflection")) {
				Jpp.reflectionSupportCondition = a[++idxArg];
				continue;
			} else if (arg.equalsIgnoreCase("-corruptMethods")) {
				Jpp.corruptedMethodInfo = a[++idxArg];
				continue;
			} else if (arg.equalsIgnoreCase("-fastJniPackage")) {
				Jpp.fastJniPackage = getSubArgs(a, ++idxArg);
				idxArg += Jpp.fastJniPackage.length - 1;
				for (int i = 0; i < Jpp.fastJniPackage.length; i++) { 
					String s = Jpp.fastJniPackage[i];
					// Every fast-JNI package is normalized to end with '/', so it can be used as a
					// prefix.
					if (!s.endsWith("/")) Jpp.fastJniPackage[i] = s + '/';
				}
				continue;
			} else if (arg.equalsIgnoreCase("-ignoreCorruptBytecodes")) {
				Jpp.ignoreCorruptBytecodes = true;
				continue;
			} else if (arg.equalsIgnoreCase("-reflection")) {
				String s = a[++idxArg];
				continue;
			} else if (arg.equalsIgnoreCase("-noAWT")) {
				Jpp.noAWT = true;
				continue;
			} else if (arg.equalsIgnoreCase("-enableGeneric")) {
				continue;
			} else if (arg.equalsIgnoreCase("-enableNativeClassException")) {
				Jpp.enableNativeClassException = true;
				continue;
			} else if (arg.startsWith("-cp_jars")) {
				String dir = a[++idxArg];
				Jpp.aBootclassPath = listJar(dir);
				bootclasspath_dir = dir;
				continue;
			} else if (arg.startsWith("-cp")) {
				Jpp.aBootclassPath = getSubArgs(a, ++idxArg);
				idxArg += Jpp.aBootclassPath.length - 1;
				// The boot class path directory defaults to the parent of the first entry, unless
				// -cp_jars or -ap_jars already set it.
				if (bootclasspath_dir == null) bootclasspath_dir = new File(Jpp.aBootclassPath[0]).getAbsoluteFile().getParent();
				continue;
			} else if (arg.startsWith("-excludePackages")) {
				Jpp.excludePackages = getSubArgs(a, ++idxArg);
				idxArg += Jpp.excludePackages.length - 1;
				continue;
			} else if (arg.startsWith("-includePackages")) {
				Jpp.includePackages = getSubArgs(a, ++idxArg);
				idxArg += Jpp.includePackages.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-external_cp")) {
				Jpp.aExternalPath = getSubArgs(a, ++idxArg);
				idxArg += Jpp.aExternalPath.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-jni_stub_cp")) {
				Jpp.aJniStubPath = getSubArgs(a, ++idxArg);
				idxArg += Jpp.aJniStubPath.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-hancom_TFO")) {
				Jpp.resolveLoadStateByPackageName = true;
				continue;
			} else if (arg.equalsIgnoreCase("-unused_ap")) {
				String[] unsused = getSubArgs(a, ++idxArg);
				idxArg += unsused.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-precompile_packages")) {
				Jpp.aPrecompilePackages = getSubArgs(a, ++idxArg);
				idxArg += Jpp.aPrecompilePackages.length - 1;
				continue;
			} else if (arg.startsWith("-ap_jars")) {
				String dir = a[++idxArg];
				Jpp.aAppPath = listJar(dir);
				if (bootclasspath_dir == null) bootclasspath_dir = dir;
				continue;
			} else if (arg.equalsIgnoreCase("-ap")) {
				Jpp.aAppPath = getSubArgs(a, ++idxArg);
				idxArg += Jpp.aAppPath.length - 1;
				continue;
			} else if (arg.equalsIgnoreCase("-nativeApiPrefix")) {
				Jpp.nativeApiPrefix = a[++idxArg];
				continue;
			} else if (arg.equalsIgnoreCase("-application")) {
				// Application mode analyses without generating sources and disables inlining;
				// start still runs a generating pass afterward.
				Jpp.no_source_generation = true;
				Jpp.optimizeAsApplication = true;
				Jpp.noInline = true;
				continue;
			} else if (arg.equalsIgnoreCase("-no_source")) {
				no_source = true;
				continue;
			} else if (arg.equalsIgnoreCase("-src")) {
				aSourceFilter = getSubArgs(a, ++idxArg);
				idxArg += aSourceFilter.length - 1;
				continue;
			} else if (arg.charAt(0) == '@') {
				String optionFileName = arg.substring(1);
				Reader in = new InputStreamReader(Sys.createFileInputStream(optionFileName));
				StringBuilder sb = new StringBuilder();
				Vector v = new Vector();
				for(int ch; (ch = in.read()) > 0; ) {
					if (ch <= ' ') {
						if (sb.length() > 0) {
							v.add(sb.toString());
							sb.setLength(0);
						}
						continue;
					}
					// ignore comments
					if (ch == '#' && sb.length() == 0) {
						do {
							ch = in.read();
							if (ch == '\n') break;
						} while (ch >= 0);
						continue;
					}
					if (ch == '@' && sb.length() == 0) {
						System.out.println("config file can't be used in config file : " + arg);
						continue;
					}
					sb.append((char)ch);
				}
				if (sb.length() > 0) {
					v.add(sb.toString());
					sb.setLength(0);
				}
				String args[] = new String[v.size()];
				v.copyInto(args);
				resolveOption(args);
				continue;
			}

			error_code = 1000;
			System.out.println("unknown option : " + arg);
			return false;
		}
		return true;
	}
	
	/**
	 * Converts an APK and any dex, zip or jar files found under it into jars by running an
	 * external command. The jars are collected in dex_jars in conversion order.
	 */
	static class Dex2Jar {
		
		public String[] apk2Jars(String cmd, String apk) throws IOException {
			dex2jar_cmd = cmd;
			dex2Jar(apk);
			
			// The APK path plus '/' is walked as a folder tree after the whole APK has been
			// converted.
			String root = apk + '/';
			convertInnerDexes(root);
			convertInnerDexesInFolder(root);
			
			return (String[])dex_jars.toArray(new String[0]);
		}

		private void convertInnerDexesInFolder(String folder) throws IOException {
			String[] folders = Sys.listFolders(folder);
			if (folders == null) return; 
			for(String dir: folders) {
				convertInnerDexes(dir);
				convertInnerDexesInFolder(dir);
			}
		}

		private void convertInnerDexes(String dir) throws IOException {
			String[] zipFiles = Sys.listFiles(dir, ".zip");
			String[] jarFiles = Sys.listFiles(dir, ".jar");
			String[] dexFiles = Sys.listFiles(dir, ".dex");
			
			if (dexFiles != null) {
				for(String dex: dexFiles) {
					// classes.dex directly inside the APK is skipped because dex2Jar(apk) already
					// converted the whole package.
					if (dex.endsWith("classes.dex") && dir.endsWith(".apk/")) continue;
					internalDex2Jar(dir + '/' + dex);
				}
			}
			
			if (zipFiles != null) {
				for(String zip: zipFiles) {
					internalDex2Jar(dir + '/' + zip);
				}
			}
			
			if (jarFiles != null) {
				for(String zip: jarFiles) {
					internalDex2Jar(dir + '/' + zip);
				}
			}
		}
		
		ArrayList dex_jars = new ArrayList();
		
		byte[] copy_buff = new byte[8192];
		String dex2jar_cmd = "d:\\tmp\\dex2jar.bat";
		
		/**
		 * Copies the entry to a standalone file whose name has '/' replaced by '@' from the
		 * archive extension position onward, then converts that copy.
		 */
		private void internalDex2Jar(String dex) throws IOException {
			InputStream in = Sys.createBufferedFileInputStream(dex);
			// create jar file name
			int ext = Sys.getZipExtensionPos(dex);
			String zip_f = dex.substring(0, ext) + dex.substring(ext).replace('/', '@');
			OutputStream out = Sys.createFileOutputStream(zip_f);
			for (int l; (l = in.read(copy_buff)) > 0;) {
				out.write(copy_buff, 0, l);
			}
			out.close();
			in.close();

			dex2Jar(zip_f);
		}

		/**
		 * Runs the command as "cmd file --force -o file.jar" with stderr merged into stdout. The
		 * output is drained to the console before waitFor, so a full pipe cannot block the child.
		 * A jar is kept only when the exit code is 0 and the file exists. Any failure is wrapped
		 * in a RuntimeException.
		 */
		private void dex2Jar(String zip_f) throws IOException {
			String out_jar = zip_f + ".jar";
			ProcessBuilder pb = new ProcessBuilder(dex2jar_cmd, zip_f, "--force", "-o", out_jar);
			pb.redirectErrorStream(true);
			try {
				Process p = pb.start();
				System.out.println("Converting " + zip_f + " --> " + out_jar);

				InputStream p_in = p.getInputStream();
				for (int l; (l = p_in.read(copy_buff)) >= 0; ) {
					System.out.write(copy_buff, 0, l);
				}
				int res = p.waitFor();
				File f = new File(out_jar);
				if (res == 0 && f.exists()) {
					dex_jars.add(out_jar);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	private void resolveApk(String cmd, String apk) throws IOException {
		Jpp.aAppPath = new Dex2Jar().apk2Jars(cmd, apk);
	}

	/**
	 * Returns each jar found in dir, prefixed with dir and '/'.
	 */
	private String[] listJar(String dir) {
		String[] aJarFile = Sys.listFiles(dir, ".jar");
		for (int i = 0; i < aJarFile.length; i++) {
			String p = aJarFile[i];
			aJarFile[i] = dir + '/' + p;
			if (Jpp.verbose) System.out.println("====  " + aJarFile[i]);
		}	
		return aJarFile;
	}

	private boolean no_source;

	private String makefile;
	
	private void start(String a[]) {
		long start_t, end_t;
		start_t = System.currentTimeMillis();
		// No arguments prints the short usage and sets error_code to 1000.
		if (a.length == 0) {
			error_code = 1000;
			printOptions(false);
			return;
		}

		try {
			if (!resolveOption(a)) return;
			
			Jpp.loadGlobalClasses();

				// The dalvik flag depends on loadGlobalClasses having run first.
				Jpp.dalvik = Jpp.dalvik_annotation_sig_class.isCompilable();

			Jpp.main = this;

			try {
				// Load state 3 of Jpp.object_type selects the libcore header name; any other state
				// selects the module header name. Any exception here is reported as an invalid
				// classpath.
				Jpp.generateLibcore = Jpp.object_type.getLoadState() == 3;
				
				if (Jpp.generateLibcore) {
					Jpp.precompiled_header_name = "precompiled_libcore.h";
				} else {
					Jpp.precompiled_header_name = "precompiled_module.h";
				}
				Jpp.include_precompiled_header$  = "#include <" + Jpp.precompiled_header_name + ">"; 
					
					
				Jpp.stringPool.init();
			} catch (Exception e) {
				e.printStackTrace();
				error_code = 1001;
				System.out.println("invalid classpath");
				return;
			} finally {
				fastiva_cpp_dir = null;
			}
			
			// Module runs read the indirect call list that a libcore run writes at the end of
			// start, so a libcore run into the same boot class path directory has to come first.
			if (!Jpp.generateLibcore) {
				InputStream in = Sys.createBufferedFileInputStream(bootclasspath_dir + "/indirectVMStackCallMethods.lst");
				MethodInfo.loadIndirectVMStackCallMethods(in);
				in.close();
			}
			
			// The insertion hooks are optional. A missing or failing class is ignored and the
			// hooks stay unset.
			try {
				Clazz clazz = Clazz.loadGlobalClass("jpp/preprocess/Insertion");
				if (clazz.isCompilable()) {
					ClassInfo ci = clazz.init();
					Jpp.codeInsertion = ci.findMethod("insert".intern(), "(Ljava/lang/String;)V".intern(), 0, true);
					Jpp.codeCheck = ci.findMethod("check".intern(), "()Z".intern(), 0, true);
				}
			} catch (Exception e) {}				
			
			fastiva_cpp_dir = project_dir + "/cpp/";
			fastiva_pkg_dir = fastiva_cpp_dir + "00_prj/";
			fastiva_inc_dir = project_dir + "/inc/";
			fastiva_cxx_dir = project_dir + "/cxx/";
			fastiva_jni_dir = project_dir + "/jni/";
			fastiva_rsc_dir = project_dir + "/rsc/";
						
			makeDir(fastiva_inc_dir);
			makeDir(fastiva_cpp_dir);
			makeDir(fastiva_pkg_dir);
			{
				// The package directory is emptied so files from earlier runs do not remain beside
				// the new ones.
				File pkgDir = new File(fastiva_pkg_dir); 
				for (File f: pkgDir.listFiles()) f.delete();
			}

			if (Jpp.dalvik) {
				Jpp.initDalvikInteralNatives();
			}

			// JNI-stub mode only writes stubs and returns, with no module files and no makefile.
			if (Jpp.aJniStubPath != null) {
				makeType = null;
				dumpModule(Jpp.aJniStubPath, aSourceFilter);
				System.out.println("!! Done !!");
				return;
			}

				// Both passes may change no_file_output, so it is saved here and restored
				// afterward.
				boolean no_file_output = Jpp.no_file_output;

				if (Jpp.optimizeAsApplication || no_source) {
					Jpp.no_source_generation = true;
					dumpModule(Jpp.aAppPath, aSourceFilter);
					if (Jpp.optimizeAsApplication) {
						Runtime.getRuntime().gc();
					}
					if (Jpp.verbose) System.out.println("!!! source analisys is done.");
				}

				// The counter is reset so the printed total reflects the generating pass when it
				// runs.
				cntFile = 0;

				if (!no_source) {
					Jpp.no_source_generation = false;
					dumpModule(Jpp.aAppPath, aSourceFilter);
				}

				Jpp.no_file_output = no_file_output;
			
			System.out.println("*** " + cntFile + " java classes are translated into C++");

			if (Jpp.cntUnresolvedClass > 0) {
				System.out.println("!!! " + Jpp.cntUnresolvedClass + " classes are unresolved");
			}

			Jpp.closeNativeAnalisysReport(this);

			// Any translation error stops before module files are written.
			if (error_code != 0) {
				System.out.println("source generation fail");
				return;
			}
			
			if (makeType != null) {
				if (Jpp.verbose) System.out.println("*** now making module informations ...");
				
				{
					PrintStream precompled = Sys.createPrintStream(fastiva_pkg_dir + "11_precompile.cpp");
					precompled.println(Jpp.include_precompiled_header$);
					precompled.close();
				}
				
				String constant_header;
				
				{
					PrintStream data = Sys.createPrintStream(fastiva_pkg_dir + "01_ComponentConstantPool.cpp");
					
					constant_header = Jpp.generateLibcore ? "LibcoreConstants.h" : "ModuleConstants.h";
					PrintStream header = !Jpp.genConstantHeader ?
							Sys.nullPrintStream : Sys.createPrintStream(fastiva_inc_dir + constant_header);

					if (!Jpp.generateLibcore) {
						header.println("#include <LibcoreConstants.h>");
						header.println();
					}

					Jpp.stringPool.generateConstantPool(vPackage, header, data, fastiva_pkg_dir);

					header.close();

					data.println();
					data.println("#include <fastiva/initModule.hxx>");
					data.println();
					data.close();
				}

				{					
					// String constants are always written with UTF output; the previous setting is
					// restored afterward.
					boolean prevUtfOut = Jpp.utfOutput;
					Jpp.utfOutput = true;
	
					PrintStream data = Sys.createPrintStream(fastiva_pkg_dir + "01_StringConstantPool.cpp");
					
					data.println(Jpp.include_precompiled_header$);
					data.println("#include <Fastiva.h>");
					data.println("#include <fastiva/Module.h>");
					data.println();
					Jpp.stringPool.dumpStringConstant(data);
					data.println();
					data.close();
					
					Jpp.utfOutput = prevUtfOut;
				}
				
				String t = Jpp.generateLibcore ? "PRECOMPILED_LIBCORE" : "PRECOMPILED_MODULE"; 
				
				// package 대표 header 생성 
				PrintStream header = Jpp.openHeader(t, fastiva_inc_dir + Jpp.precompiled_header_name);

				header.println("#ifdef FASTIVA_USE_PRECOMPILED_HEADER");
				header.println("#include <Fastiva.h>");
				
				if (!Jpp.generateLibcore) {
					header.println("#include <precompiled_libcore.h>");
				} else {
					if (Jpp.genConstantHeader) {
						header.println("#include <LibcoreConstants.h>");
					}
				}
				
				if (Jpp.generateLibcore) {
					header.println("#include \"NativeMethods.h\"\n");
				}
				
				Jpp.stringPool.generatePrecompiledHeader(vPackage, header);
				
				header.println("#endif // FASTIVA_USE_PRECOMPILED_HEADER");
				Jpp.closeHeader(header, "PRECOMPILED");
				
				// normal build이면
				if (!Jpp.no_source_generation) {	
					header = Sys.createPrintStream(fastiva_inc_dir + "NativeMethods.h");
					Jpp.stringPool.generateNativeApiHeader(header);
					header.close();
				}
				
				
				// Package keys come from Hashtable enumeration, so their order in the makefile is
				// not fixed.
				String[] aPackage = new String[vPackage.size()];
				int i = 0;
				for(Enumeration<String> e = vPackage.keys(); e.hasMoreElements(); ) {
					aPackage[i++] = e.nextElement();
				}
				
				WinMake make = new WinMake();
				make.dumpMakefile(main_applet_path, aPackage, project_dir);
				
				
				// A libcore run writes the indirect call list that later module runs read.
				if (Jpp.generateLibcore) {
					PrintStream out = Sys.createPrintStream(bootclasspath_dir + "/indirectVMStackCallMethods.lst");
					MethodInfo.dumpIndirectVMStackCallMethods(out);
					out.close();
				}
			}
		} catch(RuntimeException ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
			// Runtime exceptions map to 1004 when Jpp.errorType says so and to 2000 otherwise. Any
			// other Throwable maps to 2001.
			if (Jpp.errorType == 1004) {
				error_code = 1004;
				System.out.println("invalid application classpath");
			} else {
				error_code = 2000;
			}
			return;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("General runtime error");
			error_code = 2001;
			return;
		} finally {
			fastiva_cpp_dir = null;
		}

		end_t = System.currentTimeMillis();
		if (Jpp.verbose) {
			System.out.println("Done. " + (int)(end_t-start_t));
			System.out.println("interface classes: " + cntInteface);
			System.out.println("interface implemented: " + cntImpl);
			System.out.println("initStatic$ methods: " + cntInitStatic);
			System.out.println("single interface implemented: " + cntSimpleImpl);
		}
	}
	

	/**
	 * generate c++ for package * and its sub-packages
	 */
	private void dumpModule(String[] appPath, String[] aTargetPath)
			throws Throwable {
		// Each target is tried against every application path, with a trailing '/' added when one
		// is missing. Only a wildcard target, for which do_dump returns true, stops the search
		// early; registerSource keeps repeated classes from being generated twice.
		for(int i = 0; i < aTargetPath.length; i++) {
			for (int idxPath = 0; idxPath < appPath.length; idxPath++) {
				curr_app_path = appPath[idxPath];
				if (curr_app_path.charAt(curr_app_path.length()-1) != '/') {
					curr_app_path += '/';
				}
				if (do_dump(aTargetPath[i])) break;
			}
		}
	}

	/**
	 * Only the first six options are printed unless printFull is true.
	 */
	void printOptions(boolean printFull) {
		System.out.println();
		System.out.println("Usage : ftrans [options] packageName ");
		System.out.println("Options : ");
		System.out.println("");
		System.out.println("-cp      specify class-path");
		System.out.println("-ap      specify directory to be translated");
		System.out.println("-out     specify output decrectory");
		System.out.println("-r       compile specified package and all sub-packages");
		System.out.println("-arm     target cpu is ARM");
		System.out.println("-mo      make file name");
		if (!printFull) return;

		System.out.println("-brief_conditional  parse ?: operator");
		System.out.println("-split_case         parse switch case statement");
		System.out.println("-visible_branch     parse conditional branch");
		System.out.println("-high_readable      generate human-readable source");
		System.out.println("-thunk_only         generate thunk_only");
	}

	void test(int a, float b, Object c, double d, long e, boolean f) {
		System.out.print(a + " " + b + " " + c + " " + d + " " + e + " " + f);
	}
}
