/*
 * Keeps the translator's process-wide settings, the shared primitive and well-known class types,
 * and the bookkeeping for calls that cross between translated Java code and native code.
 * loadGlobalClasses fills the class-type fields and must run before anything compares against
 * them. initNativeAnalisysReport must open the report streams before the add and report methods
 * that write to them without a null check. During translation, addExportedNativeMethod,
 * addJavaMethodCalledByJNI and addImportedJavaField fill two maps keyed by class path and log each
 * call. closeNativeAnalisysReport then turns those maps into Java stub and proxy sources, plus a
 * C++ file that includes and initializes every proxy.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.ClassFile;
import com.jaldevex.jpp.clazz.ClassInfo;
import com.jaldevex.jpp.clazz.Clazz;
import com.jaldevex.jpp.clazz.CodeAttribute;
import com.jaldevex.jpp.clazz.ExceptionTable;
import com.jaldevex.jpp.clazz.FieldInfo;
import com.jaldevex.jpp.clazz.MethodInfo;
import com.jaldevex.jpp.clazz.StringPool;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * Every member is static, so all state here forms one shared context for the whole run, and this
 * class holds no instance state.
 */
public class Jpp {

	public static final boolean DEBUG = false;
	/**
	 * throwError(String, int) stores its category here just before throwing; the one-argument
	 * overload leaves the previous value in place.
	 */
	static int errorType = 0;

	public static final String var_prefix = "";

	public static final boolean noReturnTypeOverriding = true;

	public static HashMap uncompilableClasses = new HashMap();

	public static boolean oldFinally = false;

	public static boolean ignoreUnknownClassError = false;
	public static boolean noStrictTypeCheck = true;
	public static int interfaceBucketSize = 5;

	public static int maxClassCountPerPackage = 1024;

	public static StringPool stringPool = new StringPool();

	public static boolean useStackParam = false;

	public static boolean useSetField = true;

	public static boolean noInline = false;

	public static boolean noInterface64 = true;

	public static boolean linkWithUnresolvedJavaClasses = true;

	public static final boolean return_self_inConstructor = true;

	public static final boolean importClassBeforeInvokeStatic = true;

	public static boolean doCacheArrayLength = false;

	public static boolean bAddExceptionHandlerToSenior = true;

	public static boolean generatePackageInfo = true;
	public static boolean generateConstantPool = true;
	public static boolean generateConstantId = false;

	public static boolean generateLibcore = true;

	public static boolean optimizeAsApplication = false;
	
	public static String nativeApiPrefix = null;
	public static boolean useCppMultiInheritance = false;
	public static boolean nonExternalModule = true;
	public static boolean resolveLoadStateByPackageName = false;

	public static boolean printOptimizeInfo = false;
	public static boolean utfOutput = false;

	// ********** adjustable optimizations

	public static final boolean use_static_inline = false;

	public static boolean enableNativeClassException = false;
	public static boolean noAWT = false;

	// ********** adjustable export related vars

	public static boolean verbose = false;
	public static boolean strict_checking = false;
	public static String reflectionSupportCondition = null;

	public static boolean no_file_output = false;
	public static boolean no_source_generation = false;
	public static boolean no_resources = false;

	public static boolean no_conflict_method_name = true;

	public static boolean dalvik = true;

	public static boolean useCppTryCatch = false;
	static DumpClass main;

	public static String default_package_prefix = "default__";
	public static String default_package_name = "default_";

	public static String preloadConstantDBF = "libcoreConstans.db";

	public static String[] aBootclassPath = new String[0];
	/**
	 * Entries ending in '/' are package prefixes and the rest are exact class paths, as read by
	 * useExternalJNILibrary.
	 */
	public static String[] aExternalJNI = new String[0];
	public static String[] aExternalPath = null;
	public static String[] aPrecompilePackages = null;
	public static String[] aJniStubPath = null;
	public static String[] aAppPath = { "./" };

	public static PackageInfo currPackage;

	/**
	 * addImportedJavaField and addNativeCastingError print this as the context of each report
	 * entry, so callers set it to the method being translated before those calls.
	 */
	public static MethodInfo current_method;

	public static boolean noCheckCastingError = false;

	public static boolean enableGenericOptimization = false;

	public static boolean enableFullJavaConvert = true;
	
	public static boolean minimizeVolatileVarintUsage = false;

	// ********** constants
	public static final String self = "self";
	/**
	 * Interned so that identity comparisons with other interned strings, such as string literals,
	 * hold.
	 */
	public static final String clinit = "<clinit>".intern();

	// ********** globals

	public static final Primitive byte_type = new Primitive("jbyte", 'B');
	/**
	 * Each primitive pairs a C++ type name with its JVM descriptor letter. getCppPrimitive maps
	 * the letter back to these same shared instances, so they can be compared by identity.
	 */
	public static final Primitive char_type = new Primitive("unicod", 'C');
	public static final Primitive double_type = new Primitive("jdouble", 'D');
	public static final Primitive float_type = new Primitive("jfloat", 'F');
	public static final Primitive int_type = new Primitive("jint", 'I');
	public static final Primitive long_type = new Primitive("jlonglong", 'J');
	public static final Primitive short_type = new Primitive("jshort", 'S');
	public static final Primitive bool_type = new Primitive("jbool", 'Z');
	public static final Primitive void_type = new Primitive("void", 'V');
	/**
	 * 'P' is not a JVM descriptor letter and getCppPrimitive has no case for it, so this type is
	 * reachable only through the field.
	 */
	public static final Primitive void_ptr_type = new Primitive("void*", 'P');

	public static final String variable_args_sig = "(Lfastiva/lang/ArgStack;)";

	/**
	 * These class types stay null until loadGlobalClasses assigns them; identity checks such as
	 * isSuperTypeOfArray rely on them being the single loaded instances.
	 */
	public static Clazz null_type;
	public static Clazz object_type;
	public static Clazz generic_type;
	public static Clazz class_type;
	public static Clazz enum_type;
	public static Clazz illegalAccessException_type;
	public static Clazz inputStream_type;
	public static Clazz runnable_type;
	public static Clazz outputStream_type;
	public static Clazz cloneable_type;
	public static Clazz serializable_type;
	public static Clazz string_type;

	public static Clazz throwable_type;
	public static Clazz thread_type;
	public static Clazz classloader_type;

	public static Clazz atomicReferenceFieldUpdater;

	public static Clazz annoRetention_type;
	public static Clazz annoTarget_type;

	public static TypeInfo fileDescriptor_type;
	public static Clazz weakRef_type;
	public static Clazz softRef_type;
	public static Clazz phantom_type;
	public static Clazz finalizerRef_type;

	public static Clazz runtimeException_type;

	/**
	 * Becomes true at the end of initRefType, after the three reference types have been probed.
	 */
	public static boolean refInitialized = false;

	public static final String referent_field_name = "referent";

	/**
	 * Built by loadGlobalClasses as a one-element array holding runtimeException_type.
	 */
	public static Clazz[] aRuntimeThrowable;
	/**
	 * Built by loadGlobalClasses with index -1 and a C++ expression naming the caught exception.
	 * ret_addr below uses the same expression and type, while curr_try_id names the current try id
	 * as an int.
	 */
	public static SpecialVariant catched_any;
	public static ExceptionTable endOfSynchronized;

	public static SpecialVariant curr_try_id;
	public static SpecialVariant ret_addr;
	public static Constant const_null;

	public static String catch_label_prefix = "catch_";

	public static final int SYNCHRONIZED_SECTION = Integer.MAX_VALUE;

	public static MethodInfo codeInsertion;
	public static MethodInfo codeCheck;

	public static final boolean generate_finally_struct = false;

	public static boolean no_string_pool = false;

	public static final String super_redrect_suffix = "$_";

	public static String precompiled_header_name;
	/**
	 * dumpForienClass writes this as the first line of the generated proxy C++ file, so it must be
	 * set before closeNativeAnalisysReport runs.
	 */
	public static String include_precompiled_header$;

	/**
	 * Each reference type is probed with getAccessFlag, and any exception from the probe clears
	 * that field and prints a note. Later code must therefore treat a null weakRef_type,
	 * softRef_type or phantom_type as not supported. Run this after loadGlobalClasses;
	 * finalizerRef_type is not probed.
	 */
	public static void initRefType() {
		try {
			weakRef_type.getAccessFlag();
		} catch (Exception e) {
			weakRef_type = null;
			System.err.println("No WeakReference supported");
		}
		try {
			softRef_type.getAccessFlag();
		} catch (Exception e) {
			softRef_type = null;
			System.err.println("No SoftReference supported");
		}
		try {
			phantom_type.getAccessFlag();
		} catch (Exception e) {
			phantom_type = null;
			System.err.println("No PhantomReference supported");
		}
		refInitialized = true;
	}

	/**
	 * Maps a JVM descriptor letter to the shared primitive; for example, 'J' gives long_type,
	 * whose C++ name is "jlonglong". Object and array letters such as 'L' or '[', and also 'P',
	 * reach the default branch and throw.
	 */
	public static Primitive getCppPrimitive(char vm_type) {
		switch (vm_type) {
		case 'B':
			return byte_type;
		case 'C':
			return char_type;
		case 'D':
			return double_type;
		case 'F':
			return float_type;
		case 'I':
			return int_type;
		case 'J':
			return long_type;
		case 'S':
			return short_type;
		case 'V':
			return void_type;
		case 'Z':
			return bool_type;
		default:
			throw new RuntimeException("unknown stack type " + vm_type);
		}
	}

	/**
	 * Class paths under "jpp/" always count as native. "java/awt/..." paths count only while noAWT
	 * is set, so "java/awt/Frame" is native with noAWT true and not otherwise.
	 */
	public static boolean isNativeClass(String classPath) {
		if (classPath.startsWith("jpp/"))
			return true;
		if (noAWT && classPath.startsWith("java/awt/"))
			return true;
		return false;
	}

	/**
	 * Array references are assignable to Object, Cloneable and Serializable, and generic_type is
	 * accepted as well. The test is by identity, so it needs the instances set by
	 * loadGlobalClasses.
	 */
	public static boolean isSuperTypeOfArray(TypeInfo clazz) {
		if (clazz == Jpp.object_type || clazz == Jpp.cloneable_type || clazz == Jpp.serializable_type 
				|| clazz == Jpp.generic_type )
					return true;
		return false;
	}

	/**
	 * Never returns normally; the RuntimeException return type lets a caller write throw
	 * Jpp.throwError(...) where the compiler needs the path to end.
	 */
	public static RuntimeException throwError(String msg) throws RuntimeException {
		throw new RuntimeException(msg);
	}

	/**
	 * Records errType in errorType before throwing, so a handler can inspect it after catching.
	 */
	public static void throwError(String msg, int errType) throws RuntimeException {
		errorType = errType;
		throw new RuntimeException(msg);
	}

	/**
	 * Builds a JPP_NATIVE_API_NAME macro call from the declaring class's package name, its base
	 * name and the method's C++ function name. A static method gets "_C$" appended to the base
	 * name, so static foo in class A yields "JPP_NATIVE_API_NAME(<package>, A_C$, <C++ name of
	 * foo>)".
	 */
	public static String getVmFuncName(MethodInfo mi) {
		return "JPP_NATIVE_API_NAME(" + mi.getDeclaredClazz().getPackageName() + ", " + mi.getDeclaredClazz().getBaseName()
				+ (mi.isStatic() ? "_C$, " : ", ") + mi.getCppFuncName() + ")";
	}

	/**
	 * Uses the class name from getClassName plus "_C$__" for static methods and "__" otherwise, so
	 * a class named A gives "A_C$__" or "A__".
	 */
	public static String getHiddenNativePrefix(MethodInfo mi) {
		if (mi.isStatic())
			return mi.getDeclaredClazz().getClassName() + "_C$__";
		else
			return mi.getDeclaredClazz().getClassName() + "__";
	}

	//****** inheritance analsys report
	private static PrintStream inheritanceViolation_F;
	private static PrintStream inheritanceInfo_F;

	/**
	 * A supertype with load state 2 is reported as native and any other state as java. The entry
	 * reads "{ <class>\n extends_native;    <super> $; }", with implements_ used for an interface.
	 * The stream has no null check, so initNativeAnalisysReport must have run.
	 */
	public static void reportInheritanceViolation(Clazz ci, Clazz super_type) {
		String type;
		if (super_type.getLoadState() == 2)
			type = "native";
		else
			type = "java";
		if (super_type.isInterface()) 
			inheritanceViolation_F.print(
					"{ " + ci.getJavaName() + "\n implements_" + type + "; " + super_type.getJavaName());
		else
			inheritanceViolation_F.print(
					"{ " + ci.getJavaName() + "\n extends_" + type + ";    " + super_type.getJavaName());
		inheritanceViolation_F.println(" $; }");
	}

	// ***** export native method references

	static HashMap<String, ClassFile> exportedNativeClass = new HashMap<String, ClassFile>();

	/**
	 * Receives one entry per Java-to-native call from addExportedNativeMethod.
	 */
	static PrintStream javaToNaitveApi_F;

	/**
	 * The type is first reduced with getBaseType, and primitives need nothing. A class with load
	 * state 2 is exported as a native class, and so is an interface that is not foreign when the
	 * call goes from native to Java. Otherwise a foreign class is registered as imported, and any
	 * other class is left alone.
	 */
	private static void addJNIArgType(TypeInfo type, boolean isNativeToJavaCall) {
		type = type.getBaseType();
		if (type.isPrimitive())
			return;
		// Every non-primitive base type reaching here is expected to be a ClassFile; any other
		// TypeInfo would fail this cast.
		ClassFile cf = (ClassFile) type;

		if ( (cf.getLoadState() == 2)
			|| (isNativeToJavaCall &&
					!cf.isForienClass() && cf.isInterface())) {
			addExportedNativeClass(cf);
		} else {
			if (cf.isForienClass())
				addImportedForienClass(cf);
		}
	}

	/**
	 * A class enters exportedNativeClass, keyed by class path, only when markExportedNativeClass
	 * returns true and the path is not yet present, so repeat calls keep the first entry. The
	 * argument is returned cast to ClassFile either way. The map later drives dumpNativeStub and
	 * stops the superclass walks in genNativeStub and dumpForienClass.
	 */
	public static ClassFile addExportedNativeClass(Clazz cf) {
		if (cf.getBaseName() == "R") {
			int a = 3;
			a++;
		}
		if (cf.markExportedNativeClass()) {
			String classPath = cf.getClassPath();
			if (exportedNativeClass.get(classPath) == null) {
				exportedNativeClass.put(classPath, (ClassFile) cf);
				((ClassFile) cf).markExportedNativeClass();
			}
		}
		return (ClassFile)cf;
	}

	/**
	 * Calls to methods declared by Object are not exported: wait, notify and notifyAll abort with
	 * an error naming the caller, and any other Object method returns here. For other targets, a
	 * declaring class whose load state is not 1 replaces c, so the call is attributed to that
	 * class; otherwise c records the indirect access. The target's argument types are registered
	 * only when markExportedNativeMethod returns true.
	 */
	public static void addExportedNativeMethod(Clazz c, MethodInfo ref, MethodInfo mi) {
		if (ref.getDeclaredClazz() == object_type) {
			String fn = ref.getPureName();
			if (fn == "wait" || fn == "notify" || fn == "notifyAll") 
				throw new RuntimeException("!!! Error NativeStub."+fn+"() called by "+mi);
			return;
		}

		if (ref.getDeclaredClazz().getLoadState() != 1) {
			c = ref.getDeclaredClazz(); //redirect api call to base class
		} else {
				c.addExportedNativeMethodByIndirectAccess(ref);
		}

		ClassFile map = addExportedNativeClass((ClassFile)c);
		if (ref.markExportedNativeMethod())
			addJNIArgTypes(ref, false);

		// When the target differs from the calling method, the counters of both the exported class
		// and the caller's class grow, and the call is logged. The first count later appears in
		// nativeStubClasses.lst through genNativeStub.
		if (ref != mi) {
			map.calledAsNativeMethodCount++;
			mi.getDeclaredClazz().nativeMethodRefCount++;
			javaToNaitveApi_F.println(mi.toString(c) + "\n/*calles native method*/ " + ref.toString(c) + "\n");
		}
	}

	/**
	 * Registers the return type, every parameter type and every declared thrown type of ref
	 * through addJNIArgType.
	 */
	public static void addJNIArgTypes(MethodInfo ref, boolean isNativeToJavaCall) {
		addJNIArgType(ref.getValueType(), isNativeToJavaCall);
		for (TypeInfo ti : ref.aArgType)
			addJNIArgType(ti, isNativeToJavaCall );
		for (TypeInfo ti : ref.aThrowsType)
			addJNIArgType(ti, isNativeToJavaCall );
	}

	//***** import java call code

	//class => signature
	private static HashMap<String, HashMap> importedForienClass = new HashMap<String, HashMap>();
	private static boolean JPP_3_1_COMPATIBLE = false;

	/**
	 * True once the class path has been registered, even if no method of that class has been added
	 * yet, as happens with addImportedJavaField.
	 */
	public static boolean isImportedForienClass(TypeInfo type) {
		Clazz c = (Clazz) type;
		if (importedForienClass.get(c.getClassPath()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the method map for the class, or null when the class was never registered.
	 */
	public static HashMap getImportedForienMethods(ClassFile type) {
		String classPath = type.getClassPath();
		HashMap map = importedForienClass.get(classPath);
		return map;
	}

	/**
	 * Gets or creates the per-class map, so it never returns null, and a second call for the same
	 * class path returns the same map.
	 */
	public static HashMap addImportedForienClass(Clazz type) {
		String classPath = type.getClassPath();
		HashMap map = importedForienClass.get(classPath);
		if (map == null) {
			map = new HashMap();
			importedForienClass.put(classPath, map);
		}
		return map;
	}

	/**
	 * Each call registers the class and raises both counters, even for a method already seen. The
	 * method itself is stored once under its name-and-signature key, and its argument types are
	 * registered only on that first store. Every call is also logged.
	 */
	public static void addJavaMethodCalledByJNI(ClassFile c, MethodInfo ref, MethodInfo mi) {
		if (c.getBaseName() == "ITxWindow") {
			int a = 3;
			a++;
		}

		HashMap map = addImportedForienClass(c);
		if (map == null)
			return;

		c.calledAsJniJavaMethodCount++;
		mi.getDeclaredClazz().jniJavaMethodCallCount++;

		// isImportedJavaMethod builds the same key, so both must keep this format: pure name, a
		// colon, then the full signature.
		String key = ref.getPureName() + ":" + ref.getFullSignature();
		if (map.get(key) == null) {
			map.put(key, ref);
			addJNIArgTypes(ref, true);
		}

		nativeToJavaCalls_F.println(mi + "\n/*calles java method*/ " + ref.toString(c) + "\n");
	}

	/**
	 * Registers the owning class without a method entry, marks the field, and logs the access
	 * against current_method.
	 */
	public static void addImportedJavaField(ClassFile cf, FieldInfo fi) {
		addImportedForienClass(cf);
		fi.markAsForienClass();
		nativeToJavaCalls_F.println(current_method + "\n/*access java field*/ " + fi + "\n");
	}

	//**** conditional class check

	private static HashMap conditionalWarning = new HashMap();

	private static PrintStream conditionalWarning_F;

	public static void addConditionalWarning(MethodInfo ref, MethodInfo conditional_mi) {
		if (conditionalWarning_F == null)
			return;
		String s = ref.toString();
		if (conditionalWarning.get(s) != null)
			return;
		conditionalWarning.put(s, s);

		ref.getDeclaredClazz();
		s += "; /*check condition*/ " + conditional_mi;
		conditionalWarning_F.println(s);
	}

	/**
	 * Writes the opening include guard; for the name Foo the file starts with "#ifndef
	 * __JPP_Foo_H__" and "#define __JPP_Foo_H__". The caller writes the body and must finish with
	 * closeHeader, using the same name.
	 */
	public static PrintStream openHeader(String name, String filePath) throws IOException {
		PrintStream header = Sys.createPrintStream(filePath);
		header.print("#ifndef __JPP_");
		header.print(name);

		header.print("_H__\n");
		header.print("#define __JPP_");
		header.print(name);
		header.print("_H__\n");
				return header;
			}

	/**
	 * Emits the matching "#endif //__JPP_<name>_H__" line and closes the stream, so nothing more
	 * can be written to the header after this.
	 */
	public static void closeHeader(PrintStream header, String name) throws IOException {
		header.print("#endif //__JPP_");
		header.print(name);

		header.print("_H__\n");

		header.close();

	}

	//******** new Native Analisys

	private static PrintStream nativeCastingError_F;
	private static PrintStream nativeToJavaCalls_F;

	/**
	 * All reports live under "jni/", and names may carry subpaths such as "nativeProxy/<class
	 * path>.java".
	 */
	private static PrintStream openReportFile(String name)
		throws IOException
	{
		PrintStream out = new PrintStream(
								Sys.createRawFileOutputStream("jni/" + name)); 
		return out;
	}

	/**
	 * Opens the ten report streams; the add and report methods that write without a null check
	 * depend on this having run.
	 */
	public static void initNativeAnalisysReport() throws IOException {
		inheritanceViolation_F = openReportFile("inheritanceViolation.lst");
		nativeCastingError_F = openReportFile("nativeCastingError.lst");
		nativeToJavaCalls_F = openReportFile("nativeToJavaApis.lst");
		javaToNaitveApi_F = openReportFile("javaToNativeApis.lst");
		conditionalWarning_F = openReportFile("conditionalWarnings.lst");
		inheritanceInfo_F = openReportFile("inheritanceInfo.lst");
		javaToNativeRef_F = openReportFile("javaToNativeRef.csv");
		nativeToJavaRef_F = openReportFile("nativeToJavaRef.csv");

		nativeStubList_F = openReportFile("nativeStubClasses.lst");

		commonErrorList_F = openReportFile("commonErrorList.lst");
	}

	/**
	 * inheritanceViolation_F stands in for the whole set of reports; a null value means
	 * initNativeAnalisysReport never ran. The stub list and common-error reports are closed after
	 * the stubs and proxies are dumped.
	 */
	public static void closeNativeAnalisysReport(DumpClass dump) throws Throwable {
		if (inheritanceViolation_F == null)
			return;

		inheritanceViolation_F.close();
		javaToNaitveApi_F.close();
		nativeToJavaCalls_F.close();
		conditionalWarning_F.close();
		inheritanceInfo_F.close();

		javaToNativeRef_F.close();
		nativeToJavaRef_F.close();

		// Stub and proxy generation writes to nativeStubList_F and commonErrorList_F through
		// genNativeStub and checkCommonTypeError, which is why those two are closed afterwards.
		dumpNativeStub(dump);
		dumpForienClass(dump);

		nativeStubList_F.close();
		commonErrorList_F.close();
	}

	/**
	 * Right-aligns n in three characters by prefixing three spaces and keeping the last three. For
	 * example, 7 gives "  7", 42 gives " 42", and 1234 gives "234", so counts above 999 lose their
	 * leading digits.
	 */
	static String getDecimalString(int n) {
		String cnt = "   " + n;
		cnt = cnt.substring(cnt.length() - 3);
		return cnt;
	}

	/**
	 * Writes one Java stub file per exported top-level class; inner classes are emitted inside
	 * their outer class through genNativeStub's recursion over declared_types. The package line
	 * comes from the class path, so "a/b/C" yields "package a.b;". A path without '/' makes
	 * lastIndexOf return -1, and substring then throws.
	 */
	private static void dumpNativeStub(DumpClass dump) throws Exception {
		for ( ClassFile cf : exportedNativeClass.values()) {
			PrintStream out2 = openReportFile("nativeProxy/"+cf.getClassPath()+".java");

			if (cf.getOuterClass() != null)
				// inner classes are generated inside their outer class's stub
				continue;
			CodeOutputStream out = new CodeOutputStream(null, out2, 0);

			String packagePath = cf.getClassPath();
			int idxBaseName = packagePath.lastIndexOf('/');
			packagePath = packagePath.substring(0, idxBaseName);
			packagePath = packagePath.replace('/', '.');
			out.println("package " + packagePath + ';');
			out.println();

			genNativeStub(out, cf);

			out2.close();
		}
	}

	static private PrintStream nativeStubList_F;

	/**
	 * Logs the class with its call count, then derives the simple name. For an inner class it is
	 * the text after the outer path and its '$', so "a/b/Outer$Inner" gives "Inner"; otherwise it
	 * is the text after the last '/'. An inner path that does not continue with '$' stops with an
	 * exception.
	 */
	private static void genNativeStub(CodeOutputStream out, ClassFile cf)
			throws IOException {

		String cnt = getDecimalString( cf.calledAsNativeMethodCount);
		nativeStubList_F.println(cnt + "    " + cf.getJavaName() + "\n");

		String baseName = cf.getClassPath();
		Clazz out_cf = cf.getOuterClass();
		if (out_cf != null) {
			if (cf.getClassPath().charAt(out_cf.getClassPath().length()) != '$')
				throw new RuntimeException("somthing wrong : " + cf.getClassPath());
			baseName = baseName.substring(out_cf.getClassPath().length() + 1);
		} else {
			baseName = baseName.substring(baseName.lastIndexOf('/') + 1);
		}

		out.print("public ");
		if (cf.getOuterClass() != null)
			out.print("static ");

		if (!cf.isInterface()) {
			out.print("class ");
			out.print(baseName);
			// The superclass walk climbs until it meets a class with load state 1 or one already
			// exported, since only those are named as the stub's superclass. Reaching the top
			// without either ends this stub at once.
			ClassInfo ci = cf.getInitializedSuperType();
			out.print(" extends ");
			while (ci != null) {
				if (ci.getLoadState() == 1)
					break;
				if (exportedNativeClass.get(ci.getClassPath()) != null)
					break;

				ci = ci.getInitializedSuperType();
			}
			if (ci == null)
				return;
			// Object maps to a fixed stub base class, a load-state-1 class to its renamed _jni
			// stub, and an exported class to its own Java name.
			if (ci == object_type) {
				out.print("fastiva.jni.FastivaStub");
			} else if (ci.getLoadState() == 1) {
				String s = ci.getJavaName();
				// Maps java.* and javax.* to fastiva.jni.* and fastiva.jnix.* by dropping "java"
				// (4 characters). For example, "java.io.File" gives "fastiva.jni.io.File_jni". For
				// a javax name, "javax" (5 characters) is dropped instead.
				if (s.startsWith("java.")) {
					s = "fastiva.jni" + s.substring(4);
				} else if (s.startsWith("javax.")) {
					s = "fastiva.jnix" + s.substring(5);
				}
				out.print(s + "_jni");
			} else {
				out.print(ci.getJavaName());
			}
		} else {
			out.print("interface ");
			out.print(baseName);
		}

		// Only implemented types that are exported or foreign are listed. The first one listed is
		// preceded by " extends " for an interface or " implements " for a class, and later ones
		// by a comma.
		if (cf.aFullImplementedList.length > 0) {
			boolean isFirst = true;
			for (ClassInfo ci : cf.aFullImplementedList) {
				if (!ci.isExportedNativeClass() && !ci.isForienClass())
					continue;
				if (isFirst) {
					if (cf.isInterface())
						out.print(" extends ");
					else
						out.print(" implements ");
					isFirst = false;
				} else {
					out.print(", ");
				}
				out.print(ci.getJavaName());
			}
		}
		out.println(" {");

		out.println();
		out.indentIn();

		// Classes get a protected no-argument constructor; interfaces get none.
		if (!cf.isInterface()) {
			out.println("protected " + baseName + "() {}");
			out.println();
		}
		out.println();

		boolean isInterface = cf.isInterface();
		// Removing each printed method from nativeExportedLibcoreMethods by name and parameter
		// signature keeps the following loop from printing it a second time.
		for (MethodInfo mi : cf.getDeclaredMethods()) {
			if (mi.isExportedNativeMethod()) {
				String s = mi.getJavaJniDefinition(isInterface);
				checkCommonTypeError(s);
				out.println(s);
				out.println();
				if (cf.nativeExportedLibcoreMethods != null)
					cf.nativeExportedLibcoreMethods.remove(mi.getNamedAndParamSig());
			}
		}

		if (cf.nativeExportedLibcoreMethods != null)
			for (MethodInfo mi : cf.nativeExportedLibcoreMethods.values()) {
				String s = mi.getJavaJniDefinition(isInterface);
				checkCommonTypeError(s);
				out.println(s);
				out.println();
			}
		// Exported nested types are generated inside this body, which is why dumpNativeStub skips
		// them at the top level.
		if (cf.declared_types != null)
			for (Clazz ci : cf.declared_types) {
				if (ci.isExportedNativeClass())
					genNativeStub(out, (ClassFile) ci);
			}

		out.indentOut();
		out.println("}");
		out.println();
	}

	private static PrintStream nativeToJavaRef_F, javaToNativeRef_F;

	private static PrintStream commonErrorList_F;

	private static void checkCommonTypeError(String s) {
		if (s.indexOf("/*common*/") > 0) {
			commonErrorList_F.println(s);
			commonErrorList_F.println();
		}
	}

	/**
	 * For each imported class, writes a Java proxy source whose superclass is the nearest exported
	 * ancestor, or java.lang.Object, with its fields and each recorded method. It then initializes
	 * the class, generates its C++ code, and adds an include for it to the generated proxy file.
	 * The static-initializer calls are gathered in a buffer during the loop and written into the
	 * init function after all the includes, so that function follows every declaration it calls.
	 */
	private static void dumpForienClass(DumpClass dump) throws Throwable {
		PrintStream list = openReportFile("javaProxyClasses.lst");
		PrintStream f_list = Sys.createPrintStream(DumpClass.fastiva_pkg_dir + "99_jproxy.cpp");
		f_list.println(include_precompiled_header$);
		f_list.println();
		StringBuffer sb = new StringBuffer();

		// HashMap key order is unspecified, so the order of includes and init calls in the output
		// is not fixed by this code.
		for (String c : importedForienClass.keySet()) {
			PrintStream out = openReportFile("javaProxy/" + c + ".java");

			ClassFile cf = Clazz.loadGlobalClass(c);
			String cnt = getDecimalString(cf.calledAsJniJavaMethodCount);
			list.println(cnt + "    " + cf.getJavaName() + "\n");

			String packagePath = cf.getClassPath();
			int idxBaseName = packagePath.lastIndexOf('/');
			String baseName = packagePath.substring(idxBaseName + 1);
			packagePath = packagePath.substring(0, idxBaseName);
			packagePath = packagePath.replace('/', '.');
			out.println("package " + packagePath + ';');
			out.println();

			out.print("public ");
			if (cf.isInterface()) {
				out.print("class /*interface*/ ");
			} else {
				out.print("class ");
			}

			out.print(baseName); //interface convert into class

			ClassInfo ci = cf.getInitializedSuperType();
			out.print(" extends ");
			while (ci != null) {
				if (exportedNativeClass.get(ci.getClassPath()) != null) {
					out.print(ci.getJavaName());
					break;
				}
				ci = ci.getInitializedSuperType();
			}

			if (ci == null)
				out.print("java.lang.Object");
			out.println(" {");

			out.println();
			cf.dumpForienClassFields(out);
			out.println();

			boolean isInterface = cf.isInterface();
			// The values are the MethodInfo objects stored by addJavaMethodCalledByJNI, so the raw
			// map can be read through this typed view.
			HashMap<String, MethodInfo> map = importedForienClass.get(c);
			for (MethodInfo mi : map.values()) {
				out.print('\t');
				String s = mi.getJavaJniDefinition(isInterface);
				checkCommonTypeError(s);
				out.println(s);
				out.println();
			}

			out.println("}");
			out.println();
			out.close();

			cf.init();
			dump.generateCpp(cf.getClassPath());
			// When resolveLoadStateByPackageName is set and the package name does not end in
			// "_jproxy", the generated .cpp is included directly; in every other case only the .h
			// is included.
			if (resolveLoadStateByPackageName
					&& !cf.getPackageName().endsWith("_jproxy")) {
				f_list.println("#include \"" + cf.getFilePath() + ".cpp\"");
			} else {
				f_list.println("#include \"" + cf.getFilePath() + ".h\"");
			}
			// For a class named A this appends "\tA_C$::initStatic$((A_C$*)(void*)pEnv);".
			sb.append("\t" + cf.getClassName() + "_C$::initStatic$((" + cf.getClassName() + "_C$*)(void*)pEnv);\n");
		}
		f_list.println("#include <fastiva/jni_stub.h>");
		f_list.println();
		f_list.println();
		f_list.println("void fastiva_init_JavaProxies(JNIEnv* pEnv) {");
		f_list.append(sb);
		f_list.println("}");
		f_list.close();
	}

	/**
	 * Records, under current_method, a Java snippet that assigns null, cast to the value type,
	 * into a variable of the access type, for example "{ java.lang.Object o =
	 * (java.lang.String)null; }".
	 */
	public static void addNativeCastingError(TypeInfo value_type, TypeInfo access_type) {
		nativeCastingError_F.println(current_method + "\n/*casting error*/ {"
				+ access_type.getJavaName() + " o = (" + value_type.getJavaName() + ")null; }\n");
	}

	// ****** adjustable export related vars

	static HashMap<String, Clazz> obsoleteBootclasses = new HashMap<String, Clazz>();

	public static boolean genPortingHelper = false;
	public static boolean noVirtualOnFinalClass = false;
	public static boolean staticMethodHasSelfArg = false;

	public static boolean genConstantHeader = false;
	public static int cntUnresolvedClass = 0;

	public static boolean searchClassInPackage = false;

	public static Clazz dalvik_annotation_sig_class;
	public static boolean x86;
	public static String[] excludePackages = new String[0];
	public static String[] includePackages = new String[0];

	public final static boolean useCustomVTable = true;
	public final static Integer int_zero = new Integer(0);
	public final static Float float_zero = new Float(0.0f);

	//**** class intance related analysis

	public static void addClassIntrintanceWarning(ClassInfo classInfo,
			Clazz superT) {
		// Does nothing until the report is opened. Otherwise it writes a CSV row with the quoted
		// jar path, class name and supertype name, and "implements" or "inherits" between the last
		// two.
		if (inheritanceInfo_F == null)
			return;
		inheritanceInfo_F.print("\"" + classInfo.getJarPath() + "\", \"" + classInfo.getJavaName());
		if (superT.isInterface())
			inheritanceInfo_F.print("\", implements, \"");
		else
			inheritanceInfo_F.print("\", inherits , \"");
		inheritanceInfo_F.print(superT.getJavaName());
		inheritanceInfo_F.println("\"");

	}

	/**
	 * Writes a CSV row of the count, padded to three characters, and the class name;
	 * printJavaReference below does the same for the other direction.
	 */
	public static void printNativeReference(ClassInfo ci, int cnt) {
		javaToNativeRef_F.print(getDecimalString(cnt));
		javaToNativeRef_F.print(",   ");
		javaToNativeRef_F.println(ci.getJavaName());
	}

	public static void printJavaReference(ClassInfo ci, int cnt) {
		nativeToJavaRef_F.print(getDecimalString(cnt));
		nativeToJavaRef_F.print(",   ");
		nativeToJavaRef_F.println(ci.getJavaName());
	}

	/**
	 * Uses the same name-colon-signature key as addJavaMethodCalledByJNI, so it is true only for
	 * methods recorded there and false for any unregistered class.
	 */
	public static boolean isImportedJavaMethod(MethodInfo ref) {
		Clazz c = ref.getDeclaredClazz();
		String classPath = c.getClassPath();
		HashMap map = importedForienClass.get(classPath);
		if (map == null)
			return false;
		String key = ref.getPureName() + ":"
				+ ref.getFullSignature();
		if (map.get(key) != null)
			return true;
		return false;
	}

	/**
	 * Entries ending in '/' match any class path that starts with them, so "a/b/" matches "a/b/C"
	 * and "a/b/c/D". Other entries must equal the path, so "a/b/C" matches only that class.
	 * Entries are scanned from the last to the first.
	 */
	public static boolean useExternalJNILibrary(Clazz ci) {
		String cp = ci.getClassPath();
		for (int i = aExternalJNI.length; --i >= 0; ) {
			String path = aExternalJNI[i];
			if (path.charAt(path.length() - 1) == '/') {
				if (cp.startsWith(path))
					return true;
			} else {
				if (cp.equals(path))
					return true;
			}
		}
		return false;
	}

	//***** Dalvik VM reflection APIs

	static boolean initDalvikInteralNatives() {
		// Registers each runtime-internal native class with the prefix for its native function
		// names, then marks individual methods. Calls inside try blocks ignore any exception, so a
		// missing class or method does not stop translation. The unwrapped calls, such as those
		// for NativeTestTarget, let a failure propagate.
		ClassInfo.markDalvikInternalNativeClass("java/lang/Object", "Dalvik_java_lang_Object_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/Class", "Dalvik_java_lang_Class_");

		ClassInfo.markDalvikInternalNativeClassEx("java/lang/Double", "Double_", true);
		ClassInfo.markDalvikInternalNativeClassEx("java/lang/Float", "Float_", true);
		ClassInfo.markDalvikInternalNativeClass("java/lang/Runtime", "Dalvik_java_lang_Runtime_");
		ClassInfo.markDalvikInternalNativeClassEx("java/lang/String", "String_", true);
		ClassInfo.markDalvikInternalNativeClass("java/lang/Throwable", "Dalvik_java_lang_Throwable_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/VMClassLoader", "Dalvik_java_lang_VMClassLoader_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/VMThread", "Dalvik_java_lang_VMThread_");
		ClassInfo
				.markDalvikInternalNativeClass("java/lang/reflect/AccessibleObject", "Dalvik_java_lang_reflect_AccessibleObject_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/reflect/Array", "Dalvik_java_lang_reflect_Array_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/reflect/Constructor", "Dalvik_java_lang_reflect_Constructor_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/reflect/Field", "Dalvik_java_lang_reflect_Field_");
		ClassInfo.markDalvikInternalNativeClass("java/lang/reflect/Method", "Dalvik_java_lang_reflect_Method_");

		ClassInfo.markDalvikInternalNativeClass("java/util/concurrent/atomic/AtomicLong",
				"Dalvik_java_util_concurrent_atomic_AtomicLong_");

		ClassInfo.markDalvikInternalNativeClass("dalvik/bytecode/OpcodeInfo", "Dalvik_dalvik_bytecode_OpcodeInfo_");
		ClassInfo.markDalvikInternalNativeClass("dalvik/system/VMDebug", "Dalvik_dalvik_system_VMDebug_");
		ClassInfo.markDalvikInternalNativeClass("dalvik/system/DexFile", "Dalvik_dalvik_system_DexFile_");
		ClassInfo.markDalvikInternalNativeClass("dalvik/system/VMRuntime", "Dalvik_dalvik_system_VMRuntime_");
		ClassInfo.markDalvikInternalNativeClass("dalvik/system/Zygote", "Dalvik_dalvik_system_Zygote_");
		ClassInfo.markDalvikInternalNativeClass("dalvik/system/VMStack", "Dalvik_dalvik_system_VMStack_");

		ClassInfo.markDalvikInternalNativeClass("org/apache/harmony/dalvik/ddmc/DdmServer",
				"Dalvik_org_apache_harmony_dalvik_ddmc_DdmServer_");
		ClassInfo.markDalvikInternalNativeClass("org/apache/harmony/dalvik/ddmc/DdmVmInternal",
				"Dalvik_org_apache_harmony_dalvik_ddmc_DdmVmInternal_");

		ClassInfo.markDalvikInternalNativeClass("sun/misc/Unsafe", "Dalvik_sun_misc_Unsafe_");

		ClassInfo.markDalvikInternalNativeClass("dalvik/system/DexFile", "Dalvik_dalvik_system_DexFile_");

		ClassInfo c;
		c = Clazz.loadGlobalClass("java/lang/String").init();
		// String's charAt, length and isEmpty are marked twice: first with no prefix and as not
		// inline, later with the "String_" prefix and true. What remains depends on
		// markDalvikIntenalNativeMethod, so reordering these calls can change the result.
		c.markDalvikIntenalNativeMethod("intern", "()Ljava/lang/String;", "String_" , false);
		c.markDalvikIntenalNativeMethod("charAt", "(I)C", null, false).markFastivaInline(false);
		c.markDalvikIntenalNativeMethod("length", "()I", null, false).markFastivaInline(false);

		c.markDalvikIntenalNativeMethod("isEmpty", "()Z", null, false).markFastivaInline(false);

		c = Clazz.loadGlobalClass("java/lang/Math").init();
		c.markDalvikIntenalNativeMethod("abs", "(D)D", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("abs", "(F)F", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("abs", "(I)I", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("abs", "(J)J", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("max", "(II)I", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("min", "(II)I", null, false).markFastivaInline(true);

		c.markDalvikIntenalNativeMethod("cos", "(D)D", "Math_");
		c.markDalvikIntenalNativeMethod("sin", "(D)D", "Math_");
		c.markDalvikIntenalNativeMethod("sqrt", "(D)D", "Math_");

		c = Clazz.loadGlobalClass("java/lang/Double").init();
		c.markDalvikIntenalNativeMethod("doubleToLongBits", "(D)J", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("doubleToRawLongBits", "(D)J", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("longBitsToDouble", "(J)D", null, false).markFastivaInline(true);

		c = Clazz.loadGlobalClass("java/lang/Float").init();
		c.markDalvikIntenalNativeMethod("floatToIntBits", "(F)I", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("floatToRawIntBits", "(F)I", null, false).markFastivaInline(true);
		c.markDalvikIntenalNativeMethod("intBitsToFloat", "(I)F", null, false).markFastivaInline(true);

		c = Clazz.loadGlobalClass("java/lang/String").init();
		c.markDalvikIntenalNativeMethod("charAt", "(I)C", "String_", true);
		c.markDalvikIntenalNativeMethod("isEmpty", "()Z", "String_", true);
		c.markDalvikIntenalNativeMethod("length", "()I", "String_", true);

		c = Clazz.loadGlobalClass("java/lang/System").init();
		c.markDalvikIntenalNativeMethod("arraycopy", "(Ljava/lang/Object;ILjava/lang/Object;II)V", "Dalvik_java_lang_System_");
		// Any exception from marking this method is ignored; a marker line is printed only when
		// the call succeeds.
		try {
			c.markDalvikIntenalNativeMethod("arraycopyCharUnchecked", "([CI[CII)V", "Dalvik_java_lang_System_");
			System.out.println("G-Watch.");
		} catch (Exception e) {};
		c.markDalvikIntenalNativeMethod("currentTimeMillis", "()J", "Dalvik_java_lang_System_");
		c.markDalvikIntenalNativeMethod("identityHashCode", "(Ljava/lang/Object;)I", null, false).markFastivaInline(false);
		c.markDalvikIntenalNativeMethod("mapLibraryName", "(Ljava/lang/String;)Ljava/lang/String;", "Dalvik_java_lang_System_");
		c.markDalvikIntenalNativeMethod("nanoTime", "()J", "Dalvik_java_lang_System_");

		try {
			c = Clazz.loadGlobalClass("libcore/reflect/AnnotationAccess").init();
			c.markFastivaReplacedDalvikIntenalNativeMethod("getSignature",
					"(Ljava/lang/reflect/AnnotatedElement;)Ljava/lang/String;",
					"Dalvik_libcore_reflect_AnnotationAccess_");
		} catch (Exception e) {}

		c = Clazz.loadGlobalClass("dalvik/system/VMStack").init();
		c.markCallStackMethods();

		c = Clazz.loadGlobalClass("java/lang/reflect/Method").init();

		try {
			c = Clazz.loadGlobalClass("java/lang/Class").init();
			c.markDalvikIntenalNativeMethod("getDex", "()Lcom/android/dex/Dex;", "");
		} catch (Exception e) {}

		try {
			c = Clazz.loadGlobalClass("java/lang/reflect/Proxy").init();
			c.markDalvikIntenalNativeMethod("generateProxy", 
				"(Ljava/lang/String;[Ljava/lang/Class;Ljava/lang/ClassLoader;)Ljava/lang/Class;", "Dalvik_java_lang_reflect_Proxy_");
		} catch (Exception e) {}

		c = Clazz.loadGlobalClass("org/apache/harmony/dalvik/NativeTestTarget").init();
		c.markDalvikIntenalNativeMethod("emptyInternalStaticMethod", "()V", "Dalvik_org_apache_harmony_dalvik_NativeTestTarget_");

		return true;
	}

	//****** exception testing

	static boolean passException = false;

	/**
	 * Skipped during a parser dump. On failure it dumps debug info and throws, unless
	 * passException is set, in which case execution continues past the failed check.
	 */
	public static void Assert(boolean success) {
		if (CodeAttribute.inParserDump)
			return;
		if (!success) {
			CodeAttribute.dumpDebugInfo();
			if (!passException)
				throw new RuntimeException("something wrong");
		}
	}
	
	/**
	 * Like Assert, but a failed check always throws, whatever passException says.
	 */
	public static void Ensure(boolean success) {
		if (CodeAttribute.inParserDump)
			return;
		if (!success) {
			CodeAttribute.dumpDebugInfo();
			throw new RuntimeException("something wrong");
		}
	}
	
	/**
	 * Always throws, with a fixed message; the return type lets a caller write throw
	 * Jpp.Error(...). Debug info is dumped unless a parser dump is running.
	 */
	public static RuntimeException Error(String string) {
		if (!CodeAttribute.inParserDump)
			CodeAttribute.dumpDebugInfo();
		throw new RuntimeException("something wrong");
	}

	static String corruptedMethodInfo;

	public static boolean ignoreCorruptBytecodes = false;

	/**
	 * A negative argument matches anything, so debug(-1, 5) matches whenever debug_idx is 5, and
	 * debug(10, -1) whenever debug_stop is 10. A debug_stop above 0xffff disables every match, and
	 * a match only reaches an empty print with no visible effect.
	 */
	public static void debug(int pc, int idx) {
		if (CodeAttribute.debug_stop > 0xffff)
			return;
		if (pc < 0 || pc == CodeAttribute.debug_stop) {
			if (idx < 0 || idx == CodeAttribute.debug_idx) {
				System.out.print("");
			}
		}
	}

	public static boolean generateProxy = false;
	public static boolean checkRuntimeConstantUpdate = false;
	public static boolean noClassStackTrace = true;

	private static HashMap<String, MethodInfo> corruptedMethodInfos;

	public static String[] fastJniPackage;

	/**
	 * On the first call with a configured path, loads the listed methods into
	 * corruptedMethodInfos. An IOException clears the path, so every later call returns false
	 * without retrying. A method matches when "<class path>.<name><full signature>" is a key in
	 * that map.
	 */
	public static boolean isCorruptedMethod(MethodInfo mi) {
		if(mi == null) {
			return false;
		}
		if (corruptedMethodInfo == null)
			return false;

		if (corruptedMethodInfos == null) {
			corruptedMethodInfos = new HashMap<String, MethodInfo>();
			try {
				InputStream in = Sys.createBufferedFileInputStream(corruptedMethodInfo);
				MethodInfo.loadMethodsInfos(in, corruptedMethodInfos);
			} catch (IOException e) {
				corruptedMethodInfo = null; //turn off detection
				e.printStackTrace();
				return false;
			}
		}
		String s = mi.getDeclaredClazz().getClassPath() + '.' + mi.getPureName() + mi.getFullSignature();
		if (corruptedMethodInfos.get(s) != null)
			return true;
		return false;
	}

	/**
	 * True when the declaring class path starts with any configured prefix; with no list set it is
	 * always false.
	 */
	public static boolean isFastNative(MethodInfo mi) {
		if (fastJniPackage == null)
			return false;
		for (String s : fastJniPackage) {
			if (mi.getDeclaredClazz().getClassPath().startsWith(s))
				return true;
		}
		return false;
	}

	/**
	 * Must run before any identity check against these types. string_type depends on dalvik, so
	 * that flag must be set first. The special variants and const_null are built last because they
	 * need throwable_type and null_type.
	 */
	public static void loadGlobalClasses() {
		null_type = Clazz.loadNullType();
		object_type = Clazz.loadClassFile("java/lang/Object", "fastiva_Instance");
		generic_type = Clazz.loadClassFile("fastiva/lang/Generic", "fastiva_Generic");
		class_type = Clazz.loadClassFile("java/lang/Class", "fastiva_MetaClass");

		enum_type = Clazz.loadGlobalClass("java/lang/Enum");
		illegalAccessException_type = Clazz.loadGlobalClass("java/lang/IllegalAccessException");
		inputStream_type = Clazz.loadGlobalClass("java/io/InputStream");
		runnable_type = Clazz.loadGlobalClass("java/lang/Runnable");
		outputStream_type = Clazz.loadGlobalClass("java/io/OutputStream");
		cloneable_type = Clazz.loadGlobalClass("java/lang/Cloneable");
		serializable_type = Clazz.loadGlobalClass("java/io/Serializable");
		string_type = dalvik? Clazz.loadClassFile("java/lang/String", "StringObject")
				: Clazz.loadGlobalClass("java/lang/String");
		throwable_type = Clazz.loadClassFile("java/lang/Throwable", "fastiva_Throwable");

		thread_type = Clazz.loadClassFile("java/lang/Thread", "fastiva_Thread");
		classloader_type = Clazz.loadClassFile("java/lang/ClassLoader", "fastiva_ClassLoader");

		atomicReferenceFieldUpdater = Clazz.loadGlobalClass("java/util/concurrent/atomic/AtomicReferenceFieldUpdater");

		annoRetention_type = Clazz.loadGlobalClass("java/lang/annotation/Retention");
		annoTarget_type = Clazz.loadGlobalClass("java/lang/annotation/Target");

		weakRef_type = Clazz.loadGlobalClass("java/lang/ref/WeakReference");
		softRef_type = Clazz.loadGlobalClass("java/lang/ref/SoftReference");
		phantom_type = Clazz.loadGlobalClass("java/lang/ref/PhantomReference");
		finalizerRef_type = Clazz.loadGlobalClass("java/lang/ref/FinalizerReference");

		runtimeException_type = Clazz.loadGlobalClass("java/lang/RuntimeException");

		dalvik_annotation_sig_class = Clazz.loadGlobalClass("dalvik/annotation/Signature");

		fileDescriptor_type = Clazz.loadGlobalClass("java/io/FileDescriptor");

		aRuntimeThrowable = new Clazz[] { runtimeException_type };
		catched_any = new SpecialVariant(throwable_type, -1, "fastiva_exContext.catched_ex");
		endOfSynchronized = new ExceptionTable(0, 0);

		curr_try_id = new SpecialVariant(int_type, -1, "fastiva_exContext.curr_try_id");
		ret_addr = new SpecialVariant(Jpp.throwable_type, -1, "fastiva_exContext.catched_ex");
		const_null = new Constant(null_type, "NULL");
	}

}
