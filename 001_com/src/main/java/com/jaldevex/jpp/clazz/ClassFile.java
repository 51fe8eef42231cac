/*
 * Generates the C++ text that stands in for one Java class: pointer declarations, headers, inline
 * files, proxy files, full source files, JNI stubs and native stubs, all printed as preprocessor
 * includes and macro calls to a PrintStream. Most outputs include the class's own .hpp file
 * several times, each time after defining FASTIVA_PREPROCESS_CLASS and including a different
 * prelude, so one description is expanded into many separate pieces. The dump methods read arrays
 * and links held on the class (aMethod, aStaticField, aMemberField, aNewInterfaces,
 * aFullImplementedList, super_type, CPP) and global switches on Jpp. Before a .ptr include is
 * emitted, ensure_ptr_file_exist writes placeholder .inl, .h and .ptr files for classes that
 * cannot be compiled. dumpSourceFile and dumpInlineFile print method bodies into a memory buffer
 * first, so the include lines they gather while doing so can be written ahead of the bodies.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.DumpClass;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.Sys;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every dump method relies on the inherited class data (method and field arrays, interface lists,
 * super_type, CPP options), so that data has to be fully loaded before any output is requested.
 */
public class ClassFile extends ClassInfo {
	
	ClassFile(String classPath) {
		super(classPath);
	}
	
	/**
	 * Hashes only the package part of the slash-separated class path. For example,
	 * "java/lang/String" gives "java/lang". A path with no '/' (index -1), or whose only '/' is at
	 * index 0, is treated as the empty package.
	 */
	public int getPackageHashCode() {
		
		int idxNameStart = getClassPath().lastIndexOf('/');
		String s;
		if (idxNameStart < 1) {
			s = "";
		} else {
			s = getClassPath().substring(0, idxNameStart);
		}
		return StringPool.getHashCode(s);
	}
	
	/**
	 * Scans the constant pool from the last entry down. The first MemberRef that equals ref, which
	 * is the highest-index match, is replaced by ref itself, and the scan stops there. If nothing
	 * matches, the pool is left unchanged and nothing is added.
	 */
	void putMember(MemberRef ref) {
		int i = aConstant.length;
		while( --i >= 0) {
			Object obj = aConstant[i];
			
			if (obj instanceof MemberRef ) {
				if (ref.equals((MemberRef)(obj))) {
					aConstant[i] = ref;
					break;
				}
			}
		}
	}
	
	/**
	 * Works in one of two modes. For ordinary classes it includes this class's .ptr and then the
	 * .ptr of each header class. For classes that are supertypes of arrays it prints one
	 * JPP_TYPEDEF_PRELOADED_POINTER(name) line per header class instead, and never includes this
	 * class's own pointer file.
	 */
	void dumpTypedefStatements(PrintStream prt_out) throws IOException {
		
		// Include lines go through out.out, while the typedef macros are printed through the
		// CodeOutputStream wrapper. Both end up in prt_out.
		CodeOutputStream out = new CodeOutputStream(null, prt_out, 0);
		Clazz ptr_type = (Clazz)pool.get(getClassPath());
		String typedef_macro = null;
		
		// A non-null typedef_macro is what switches the loop below into the typedef mode.
		if (Jpp.isSuperTypeOfArray(this) == false) {
			dumpIncludePrt(this, prt_out);
		} else {
			typedef_macro = "JPP_TYPEDEF_PRELOADED_POINTER(";
		}
		
		// Header classes that are themselves array supertypes are skipped. Every other type is
		// replaced by getBaseType() before it is checked and printed.
		for (Enumeration e = getHeaderClasses(); e.hasMoreElements() ; ) {
			TypeInfo type = (TypeInfo) e.nextElement();
			if (Jpp.isSuperTypeOfArray(type)) {
				continue;
			} else {
				type = type.getBaseType();
			}
			
			if (Jpp.isNativeClass(type.getClassPath())) {
				continue;
			}
			// When this class is foreign, other foreign classes are emitted only if Jpp reports
			// them as imported.
			if (isForienClass() && type.isForienClass() && !Jpp.isImportedForienClass(type)) {
				continue;
			}
			if (typedef_macro == null) {
				dumpIncludePrt(type.asClazz(), out.out);
			} else {
				boolean hasCondition = false;
				if (type instanceof ClassInfo) {
					// printPreprocessingHeader reports whether it opened a condition. Only then is
					// the macro indented with a tab and the matching footer printed, so opened and
					// closed conditions stay balanced.
					hasCondition = ((ClassInfo)type).printPreprocessingHeader(prt_out);
					if (hasCondition) {
						prt_out.print("\t");
					}
				}
				out.print(typedef_macro);
				out.println(type.getClassName() + ")");
				if (hasCondition) {
					((ClassInfo)type).printPreprocessingFooter(prt_out);
				}
			}
		}
		out.println();
		out.println();
	}

	/**
	 * Makes sure an included .ptr can be resolved for a class that cannot be compiled. The class
	 * is recorded in Jpp.uncompilableClasses, and any of its .inl, .h or .ptr files that are
	 * missing are created under DumpClass.fastiva_inc_dir. Compilable classes return at once and
	 * are never recorded.
	 */
	private void ensure_ptr_file_exist(Clazz type) throws IOException {
		String path = DumpClass.fastiva_inc_dir + type.getClassPath();

		if (type.isCompilable() == true) {
			return;
		}
		Jpp.uncompilableClasses.put(type.getClassPath(), type);
		
		// A file is treated as present if opening an input stream on it succeeds; an IOException
		// means it is missing. An existing .inl ends the method here, so the .h and .ptr checks
		// run only when the .inl had to be written.
		try {
			InputStream data_is = Sys.createFileInputStream(path + ".inl");
			data_is.close();
			return;
		} catch (IOException e) {}
		
		// The existence test uses the class path, but the files are written at the file path. The
		// placeholder .inl and .h contain nothing except an include of the .ptr.
		PrintStream f = Sys.createPrintStream(DumpClass.fastiva_inc_dir + type.getFilePath() + ".inl");
		f.println("#include <" + type.getFilePath() + ".ptr>");
		f.close();
		
		try {
			InputStream data_is = Sys.createFileInputStream(path + ".h");
			data_is.close();
		} catch (IOException e) {
			f = Sys.createPrintStream(DumpClass.fastiva_inc_dir + type.getFilePath() + ".h");
			f.println("#include <" + type.getFilePath() + ".ptr>");
			f.close();
		}
		
		try {
			InputStream data_is = Sys.createFileInputStream(path + ".ptr");
			data_is.close();
		} catch (IOException e) {
			
			// Only a missing .ptr leads to a generated file. The type is initialised, its pointer
			// file is printed, and Jpp.cntUnresolvedClass is incremented. The cast to ClassFile
			// throws if the Clazz is of another kind.
			type.init();
			
			f = Sys.createPrintStream(DumpClass.fastiva_inc_dir + type.getFilePath() + ".ptr");
			((ClassFile)type).dumpPointerFile(f);
			Jpp.cntUnresolvedClass ++;
			f.close();
		}
	}
	
	/**
	 * Emits a .h include only for non-native types whose base type is an interface, and never when
	 * this class is Jpp.class_type.
	 */
	private void dumpImportStatements(CodeOutputStream out, TypeInfo type) throws IOException {
		type = type.getBaseType();

		if (Jpp.isNativeClass(type.getClassPath())) {
			return;
		}
		
		if (this != Jpp.class_type && type.isInterface()) {
			out.println("#include <" + type.getFilePath() + ".h>");  
		}
	}

	
	/**
	 * Resolves the C++ base name in priority order. A nativeSuperClass set in the CPP options
	 * wins. After that, a foreign class takes the nearest imported foreign ancestor or falls back
	 * to "fastiva_BytecodeClass". An interface gives "fastiva_Interface". Any other class gives
	 * its direct super_type's name.
	 */
	String getSuperClassName() {
		
		if (CPP != null) {
			String super_name = CPP.nativeSuperClass;
			if (super_name != null) {
				return super_name;
			}
		}

		if (isForienClass()) {
			if (getBaseName() == "ITxCompositeWindow") {
				int counter = 3;
				counter ++;
			}
			
			// Walks up while ancestors are foreign and stops at the first one Jpp reports as
			// imported. The chain must reach a non-foreign class before it ends, because calling
			// isForienClass() on a null super_type would throw.
			for (Clazz c = super_type; c.isForienClass(); c = c.super_type) {
				if (Jpp.isImportedForienClass(c)) {
					return c.getClassName(); 
				}
				
			}
			return "fastiva_BytecodeClass";
		} else if (isInterface()) {
			return "fastiva_Interface";
		}  else {
			return super_type.getClassName();
		}
	}
	
	/**
	 * Prints the instance-method declarations and then the virtual-slot aliases. For non-foreign
	 * interfaces, the methods gathered by getForienInterfaceMethods are declared first with the
	 * final flag true. They are also kept in methodMap so that the interface's own methods with
	 * the same getNamedAndParamSig() key are not declared a second time.
	 */
	private void dumpMemberMethodDeclarartions(PrintStream out, boolean isHeader) throws IOException {
		HashMap methodMap = null;
		
		if (isInterface() && isForienClass() == false) {
			methodMap = new HashMap();
			super.getForienInterfaceMethods(methodMap);
			for (Iterator e = methodMap.values().iterator(); e.hasNext(); ) {
				MethodInfo mi = (MethodInfo)e.next();
				mi.dumpDeclaration2(out, this, isHeader, true);
			}
		}
		
		if (isForienClass() == false) {
			for (MethodInfo mi : aMethod) {
				// Because && binds tighter than ||, a method is skipped if it is static, or
				// hidden-native in a class that is not a MIDP native class, or selected by the
				// ternary. This branch only runs for non-foreign classes, so the ternary always
				// takes its methodMap test.
				if (	mi.isStatic() || 
						mi.isHiddenNative() &&  isNativeClass_for_MIDP() == false ||
						(isForienClass() ? Jpp.isImportedJavaMethod(mi) == false :
						methodMap != null && methodMap.containsKey(mi.getNamedAndParamSig())) 
				) {
					continue;
				}
				mi.dumpDeclaration2(out, this, isHeader, false);

			}
		} else {
			// Foreign classes declare only the methods in Jpp's imported-method map for this
			// class. If that map is null, they declare nothing.
			HashMap map = Jpp.getImportedForienMethods(this);
			if (map != null) {
				for (Iterator e = map.values().iterator(); e.hasNext(); ) {
					MethodInfo mi = (MethodInfo)e.next();
					mi.dumpDeclaration2(out, this, isHeader, false);
				}
			}
		}
		out.println();

		// Alias macros are written only for non-interface classes and only when file output is
		// enabled. Pure-final, static and already-aliased methods never get one.
		if (Jpp.no_file_output == false && this.isInterface() == false) {
			for (MethodInfo mi : aMethod) {
				if (mi.isPureFinal() || mi.isStatic() || mi.aliasAlreadyRegistered()) {
					continue;
				}
				MethodInfo rm = mi.getRedirection();
				if (rm != null) {
					// A redirected method needs an alias only when its target rm returns a
					// different type that mi's return type is assignable from. Redirect command
					// 185, equal return types and unassignable return types all skip it.
					if (mi.redirectCommand == 185 || mi.getReturnValueType() == rm.getReturnValueType() || !mi.getReturnValueType().isAssignableFrom(rm.getReturnValueType())) {
						continue;
					}
					MethodInfo super_m = rm.getSuperMethod();
					// The "r" alias is written when rm has no super method, or when that method's
					// return type differs from mi's. Its last argument is super_m's return type if
					// super_m exists, and rm's return type otherwise.
					if (super_m == null || super_m.getReturnValueType() != mi.getReturnValueType()) {
						out.println("	JPP_VIRTUAL_SLOT_ALIAS(r, " + mi.getPlainFuncName() + 
								", " + mi.getReturnValueType().getJniType$(false) + 
								", " + mi.getParamCount() + 
								", (" + mi.getArguments(64, "\n\t\t\t"));
						out.println("\t\t), " + (super_m != null ? super_m : rm).getReturnValueType().getJniType$(false) + ")");
						out.println();
					}
					// The "s" alias for rm itself needs a super method whose return type differs
					// from rm's. markAliasRegistered makes sure it is printed once per rm, even
					// when several methods redirect to the same target.
					if (super_m == null || rm.aliasAlreadyRegistered() || rm.getReturnValueType() == super_m.getReturnValueType()) {
						continue;
					}
					
					out.println("	JPP_VIRTUAL_SLOT_ALIAS(s, " 
							+ rm.getPlainFuncName() 
							+ ", " + rm.getReturnValueType().getJniType$(false) 
							+ ", " + rm.getParamCount() 
							+ ", (" + rm.getArguments(64, "\n\t\t\t"));
					out.println("\t\t), " + super_m.getReturnValueType().getJniType$(false) + ")");
					out.println();
					rm.markAliasRegistered();
				}
			}
		}
	}
	
	/**
	 * Chooses the JPP_CLASS kind. A direct super of Jpp.enum_type is tested first, so an enum is
	 * always ENUM. Then foreign classes become JAVA_PROXY, interfaces become INTERFACE (or GENERIC
	 * for Jpp.generic_type), and other classes become INSTANCE or ABSTRACT depending on the
	 * ACC_ABSTRACT bit 0x400.
	 */
	private void dumpCoreClassInfo(String def, PrintStream out) throws IOException {
		String superClassName = getSuperClassName(); 
		String type;
		boolean idxNotInheritedIFCs = isInterface();
		
		out.println();
		if (super_type == Jpp.enum_type) {
			type = "ENUM";
		} else if (isForienClass()) {
			type = "JAVA_PROXY";
		} else if (isInterface()) {
			if (this != Jpp.generic_type) {
				type = "INTERFACE";
			} else {
				type = "GENERIC";
			}
		} else if ((super.getAccessFlag() & 0x400) == 0) {
			type = "INSTANCE";
		} else {
			type = "ABSTRACT";
		}
		
		out.print("JPP_CLASS(" +  type + ", ");
		out.print(getClassName() + ", " + superClassName + ")");
		out.println();
	}

	/**
	 * For foreign classes, one JPP_IMPLEMENTS_BYTECODE_INTERFACE line is written per implemented
	 * foreign interface, in Hashtable order, which is not fixed. Other classes write one line per
	 * interface in aNewInterfaces, each wrapped in that interface's own preprocessing guard.
	 */
	private void dumpInstanceDeclaration_customTable(PrintStream out) throws IOException {
		if (isForienClass()) {
			Hashtable interfaceTable = new Hashtable();
			
			getImplementedForienInterfaces(interfaceTable);
			for (Object obj : interfaceTable.values()) {
				ClassInfo ci = (ClassInfo)obj;
				out.println("	JPP_IMPLEMENTS_BYTECODE_INTERFACE(" +  ci.getClassName() + ")");
			}
			return;
		}
		
		for (ClassInfo ci : aNewInterfaces) {
			ci.printPreprocessingHeader(out);
			if (ci.isForienClass()) {
				out.println("	JJPP_INHERITS_BYTECODE_INTERFACE(" + ci.getClassName() + ")");
			} else {
				if (ci.isEmptyInterface()) {
					out.println("	JPP_INHERITS_EMPTY_INTERFACE(" + ci.getClassName() + ")");

				} else {
					out.println("	JPP_INHERITS_INTERFACE(" + ci.getClassName() + ")");
				}
			}
			ci.printPreprocessingFooter(out);
		}
	}
	
	/**
	 * Writes an instance-class declaration. The IMPL macro is chosen the same way
	 * dumpCoreClassInfo chooses a kind. The interface-table macro follows from
	 * getValidInterfaceImplementationCount, and for non-foreign classes there is one EXTENDS or
	 * IMPLEMENTS line per entry of aFullImplementedList.
	 */
	private void dumpInstanceDeclaration(PrintStream out) throws IOException {
		String superClassName = getSuperClassName(); 
		String super_class_path = null;
		boolean idxNotInheritedIFCs = isInterface();
		
		out.println("JPP_DECL_INSTANCE_CLASS(" + getClassName() + ", " + superClassName + ")");
		out.println("{");
		out.println();
		if (isForienClass()) {
			out.print("	FASTIVA_IMPL_JAVA_PROXY_INSTANCE(");
		} else if (isInterface()) {
			if (this != Jpp.generic_type) {
				out.println("public: enum { inheritDepth$ = " + interfaceInheritDepth + "};");
				out.print("	FASTIVA_IMPL_INTERFACE_CLASS(");
			} else {
				out.print("	FASTIVA_DECL_INSTANCE_CONTEXT_FIELD()");
				out.print("	FASTIVA_IMPL_DYNAMIC_CLASS(");
			}
		} else {
			if (this != Jpp.object_type) {
				super_class_path = super_type.getClassPath();
			}
				
			if ((super.getAccessFlag() & 0x400) == 0) {
				out.print("	FASTIVA_IMPL_DYNAMIC_INSTANCE(");
			} else {
				out.print("	FASTIVA_IMPL_ABSTRACT_INSTANCE(");
			}
		}
		out.println(getClassName() + ", " +superClassName + ")");
		out.println();
		
		int cntImpl = getValidInterfaceImplementationCount();
		// A foreign class always gets JPP_DECL_NO_INTERFACE_TABLE, whatever its interface count
		// is.
		if (cntImpl == 0 || isForienClass()) {
			out.println("	JPP_DECL_NO_INTERFACE_TABLE()");
		} else {
			if (isInterface()) {
				out.println("	JPP_DECL_INHERITED_INTERFACE_TABLE()");
			} else {
				out.println("	JPP_DECL_IMPLEMENTED_INTERFACE_TABLE()");				
			}
		}
		out.println();

		
		if (isForienClass()) {
			Hashtable interfaceTable = new Hashtable();
			getImplementedForienInterfaces(interfaceTable);
			for (Object obj : interfaceTable.values()) {
				ClassInfo ci = (ClassInfo)obj;
				out.println("	JPP_IMPLEMENTS_BYTECODE_INTERFACE(" +  ci.getClassName() + ")");
			}
		} else {
			for (ClassInfo ci :aFullImplementedList) {
				ci.printPreprocessingHeader(out);
				if (isInterface()) {
					if (ci.isForienClass()) {
						out.println("	JPP_EXTENDS_BYTECODE_INTERFACE(" + ci.getClassName() + ", " + getClassName() + ")");						
					} else {
						out.println("	JPP_EXTENDS_INTERFACE(" + ci.getClassName() + ")");
					}
				} else if (ci.isForienClass()) {
					out.println("	JJPP_IMPLEMENTS_BYTECODE_INTERFACE(" + ci.getClassName() + ")");					
				} else {
					out.println("	JPP_IMPLEMENTS_INTERFACE(" + ci.getClassName() + ")");
				}
				ci.printPreprocessingFooter(out);
			}
		}
		
		out.println();
		out.println();
	}
	
	
	void generateJNIFile(PrintStream prt_out) throws IOException {
		
	}
	

	/**
	 * Returns true if this class, any class in its getInitializedSuperType chain, or any interface
	 * in their full implemented lists (checked recursively) has a static initializer. An
	 * "ACC_PRELOAD$" marker in a class's CPP accFlagExt forces false for that class and everything
	 * below it. The marker is checked on the starting class and on each interface recursed into,
	 * but not on the superclasses walked by the loop.
	 */
	private static boolean hasAnyStaticInitializer(ClassInfo ci) {
		if (	ci.CPP != null && 
				ci.CPP.accFlagExt != null &&
				ci.CPP.accFlagExt.indexOf("ACC_PRELOAD$") >= 0
		) {
			return false;
		}
		for (; ci != null; ci = ci.getInitializedSuperType()) {
			if (ci.hasStaticInitializer()) {
				return true;
			}
			for (int i = 0; i < ci.aFullImplementedList.length; i ++) {
				ClassInfo ifc = ci.aFullImplementedList[i];
				if (hasAnyStaticInitializer(ifc)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Constant declarations come first, followed by one pass of the .hpp under the
	 * decl_static_type prelude, so the constants are declared before that pass.
	 */
	private void dumpStaticDeclaration(PrintStream out, boolean isSeperated) throws IOException {
		
		dumpConstantDeclarartions(out);
		out.println();
		out.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
		out.println("	#include <fastiva/preprocess/decl_static_type.h>");
		out.println("	#include <" +getFilePath() + ".hpp>");
		out.println("	#include <fastiva/preprocess/epilog.h>" );
	}

	/**
	 * Builds extra type$ bits. 256 is set when the finalize()V found by
	 * getCppSingleInheritedMethod is declared somewhere other than Object. Reference subclasses
	 * add 0x60, 0x40 or 0x20, and the finalizer reference and Class types add their own high bits.
	 * For example, a WeakReference subclass with no finalize override yields 0x60, which already
	 * contains both of the 0x40 and 0x20 bits.
	 */
	private int getExtendedAccessFlags() {
		int ex_acc = 0;
		MethodInfo m = getCppSingleInheritedMethod(StringPool.finalizeMethod, StringPool.voidParam);
		
		if (m != null && m.getDeclaredClazz() != Jpp.object_type) {
			ex_acc |= 256;
		}
		
		// The reference types are resolved lazily on the first call. Each may still be null
		// afterwards, which is why every one is null-checked.
		if (Jpp.refInitialized == false) {
			Jpp.initRefType();
		}
		if (Jpp.weakRef_type != null && Jpp.weakRef_type.isAssignableFrom(this)) {
			ex_acc |= 0x60;
		}
		if (Jpp.softRef_type != null && Jpp.softRef_type.isAssignableFrom(this)) {
			ex_acc |= 0x40;
		}
		if (Jpp.phantom_type != null && Jpp.phantom_type.isAssignableFrom(this)) {
			ex_acc |= 0x20;
		}
		if (this == Jpp.finalizerRef_type) {
			ex_acc |= 0x00020000;
		}
		if (this == Jpp.class_type) {
			ex_acc |= 0x10000;
		}
		return ex_acc;
	}

	/**
	 * For each static field that isConstantField(true) accepts, writes "const <variant type>
	 * <name>" inside the field's preprocessing guard. The "= value" part is added only when the
	 * initial value is non-null.
	 */
	void dumpConstantDeclarartions(PrintStream out) throws IOException {
		for (int i = 0; i < aStaticField.length; i ++) {
			FieldInfo fi = aStaticField[i];
			if (fi.isConstantField(true)) {
				fi.printPreprocessingHeader(out);
				out.print("const ");
				out.print(fi.getValueType().getVariantType());
				out.print(" " + fi.getConstantName());
				if (fi.getInitialValue() != null) {
					out.print(" = " + fi.getInitialValue());
				}
				out.println(";");
				fi.printPreprocessingFooter(out);
			}
		}
	}
	
	/**
	 * The enum values array, named $VALUES or ENUM$VALUES, has to be the first field, otherwise a
	 * RuntimeException is thrown. The == test works only on interned name strings. For foreign
	 * classes, only fields marked as Java proxies are declared, and each keeps its original index
	 * i.
	 */
	void dumpFieldDeclarartions(PrintStream out, FieldInfo[] aField, boolean isHeader) throws IOException {
		FieldInfo fi;
		
		for (int i = 0; i < aField.length; i ++) {
			fi = aField[i];
			if (fi.getPureName() == "$VALUES" || fi.getPureName() == "ENUM$VALUES") {
				if (i != 0) {
					throw new RuntimeException("something wrong");
				}
			}
			if (isForienClass() == false || fi.isJavaProxy()) {
				fi.printPreprocessingHeader(out);
				fi.dumpDeclaration(out, isHeader, i);
				fi.printPreprocessingFooter(out);
				out.println();
			}
		}
	}

	void dumpPtrCastOperator(PrintStream out) throws IOException {
	}
	
	/**
	 * Writes the .ptr file. The guard is "__" plus the class name with '/' and '$' turned into
	 * '_', plus "_PTR__". For example, a class name "a_b$C" gives "__a_b_C_PTR__".
	 */
	public final void dumpPointerFile(PrintStream out) throws IOException {
		
		String def_include = "__" + getClassName().replace( '/', '_' ) + "_PTR__";
		def_include = def_include.replace('$', '_');

		if (super_type == null) {
			int counter = 3;
			counter ++;
		}
		
		out.println("#ifndef " + def_include );
		out.println("#define " + def_include );
		out.println();
		
		boolean isPreloadClass;
		
		// A class that cannot be compiled is always given java_lang_Object as its super name.
		// getSuperClassName is not consulted for it.
		String super_name = isCompilable() ? getSuperClassName() : "java_lang_Object"; 
		if (super_type != null) {
			Clazz super_c;
			// An interface with parent interfaces includes the pointer file of its first entry in
			// aFullImplementedList rather than its super_type. dumpIncludePrt may create
			// placeholder files on disk.
			if (isInterface() && aFullImplementedList.length > 0) {
				super_c = aFullImplementedList[0];
			} else {
				super_c = super_type;
			}
			
			dumpIncludePrt(super_c, out);
		
			out.println();
		}
		boolean hasCondition = printPreprocessingHeader(out);
		// Foreign and uncompilable classes get a one-line pointer declaration: UNKNOWN when
		// uncompilable, CUSTOM when foreign but compilable. Only compilable non-foreign classes
		// get the full enum block.
		if (isForienClass() || isCompilable() == false) {
			
			if (isCompilable() == false) {
				out.print("FASTIVA_DECL_UNKNOWN_POINTER(");
			} else {
				out.print("FASTIVA_DECL_CUSTOM_POINTER(");
			}
			out.println(getClassName() + ", \"" + getClassPath() + "\");");
		} else {
			if (isInterface() && this != Jpp.generic_type) {
				out.print("FASTIVA_BEGIN_DECL_INTERFACE_POINTER(");
			} else {
				out.print("FASTIVA_BEGIN_DECL_INSTANCE_POINTER(");
			}
			out.println(getClassName() + ", " + super_name + ")");
			out.println("	enum {");
			out.println("		crc32 = 0x" + Integer.toHexString(crc32) + ",");
			// A class whose hierarchy has no static initializer is marked ACC_PRELOAD$ in type$.
			isPreloadClass = hasAnyStaticInitializer(this) == false; 			

			out.println("		annotations$ = " + super.getAnnotationsId() + ",");
			out.print("		type$ = ");
			if (isPreloadClass) {
				out.print("ACC_PRELOAD$ | ");
			}
			
			int ex_acc = getExtendedAccessFlags();
			// The extra bits are added with + rather than |, which behaves like an OR only as long
			// as no bit is set in both values.
			out.println(decodeAccessFlag(getAccessFlag() + ex_acc) + ", ");
			out.println("		classHash$ = 0x" + Integer.toHexString(hashCode()) + ",");
			out.println("		cntOwnIFC = " + aInterfacesOrg.length + ",");
			out.println("	};");

			if (getDefaultAnnotaionValues() != null) {
				// Default annotation values are only accepted on interfaces; Jpp.Assert checks
				// this before the list macro is declared.
				Jpp.Assert(isInterface());
				out.println("	FASTIVA_DECL_DEFAULT_ANNOTATION_VALUE_LIST();");
			}
			out.print("FASTIVA_END_DECL_POINTER(");
			out.print(getClassName());
			out.print(", \"");
			out.print(getClassPath());
			out.print("\", ");
					
			// Empty interfaces count here, but foreign ones do not. A foreign class always ends
			// with NO_INTERFACE.
			int cntImpl = getValidNewImplementedInterfaceCount(true);
			if (cntImpl == 0 || isForienClass()) {
				out.println("NO_INTERFACE)");
			} else {
				if (isInterface()) {
					out.println("EXTENDED_INTERFACE)");
				} else {
					out.println("IMPLEMENTED_INTERFACE)");
				}
			}
			if (Jpp.isSuperTypeOfArray(this) == false) {
				out.println("FASTIVA_DECL_OBJECT_ARRAY(" + getClassName() + ")");				
			}
			out.println();
		}
		// If a preprocessing condition was opened, the #else branch maps this class's name and all
		// its pointer and array typedefs onto the super name, so code that names the class still
		// compiles when the condition is false.
		if (hasCondition) {
			out.println("#else");
			// An interface directly below Object is mapped to java_lang_Object instead of the
			// interface base name that getSuperClassName would have produced.
			if (super_type == Jpp.object_type && isInterface()) {
				super_name = "java_lang_Object";
			}
			out.println("#define " + getClassName() + "_p$ " + super_name + "_p$");

			out.println("typedef " + super_name + " " + getClassName() + ";");
			out.println("typedef " + super_name + "_p " + getClassName() + "_p;");
			out.println("typedef " + super_name + "_A " + getClassName() + "_A;");
			out.println("typedef " + super_name + "_AA " + getClassName() + "_AA;");
			out.println("typedef " + super_name + "_AAA " + getClassName() + "_AAA;");
			out.println("typedef " + super_name + "_AAAA " + getClassName() + "_AAAA;");
			out.println("typedef " + super_name + "_ap " + getClassName() + "_ap;");
			out.println("typedef " + super_name + "_aap " + getClassName() + "_aap;");
			out.println("typedef " + super_name + "_aaap " + getClassName() + "_aaap;");
			out.println("typedef " + super_name + "_aaaap " + getClassName() + "_aaaap;");
			
			out.println("typedef " + super_name + "_A_p " + getClassName() + "_A_p;");
			out.println("typedef " + super_name + "_AA_p " + getClassName() + "_AA_p;");
			out.println("typedef " + super_name + "_AAA_p " + getClassName() + "_AAA_p;");
			out.println("typedef " + super_name + "_AAAA_p " + getClassName() + "_AAAA_p;");
			printPreprocessingFooter(out);
		}
		out.println();
		if (Jpp.dalvik == false) {
			// The _4D signature is "[[[[L<path>;". The _p signature points 4 characters into it,
			// past the four '[', which leaves "L<path>;". For example, "java/lang/String" gives
			// "Ljava/lang/String;".
			out.println("#define FASTIVA_SIG_" + getClassName() + "_4D \"" + "[[[[L" + getClassPath() + ";\"");
			out.print("#define FASTIVA_PARAM_TYPE_" + getClassName() + "_p ");
			// Only interfaces other than Jpp.generic_type get parameter type 1. Plain pointers to
			// any other class, and every array form, get 0.
			if (isInterface() && this != Jpp.generic_type) {
				out.println('1');
			} else {
				out.println('0');
			}
			out.println("#define FASTIVA_SIG_" + getClassName() + "_p " + "(FASTIVA_SIG_" + getClassName() + "_4D + 4)");
			out.println("#define FASTIVA_TYPE_ID_" + getClassName() + "_p " + "FASTIVA_JNI_TYPE_ID_PTR$(" + getClassName() + ")");
			out.println("#define FASTIVA_TYPE_ID_" + getClassName() + "_ap " + "FASTIVA_JNI_TYPE_ID_ARRAY$(1, " + getClassName() + ")");
			out.println("#define FASTIVA_TYPE_ID_" + getClassName() + "_aap " + "FASTIVA_JNI_TYPE_ID_ARRAY$(2, " + getClassName() + ")");
			out.println("#define FASTIVA_TYPE_ID_" + getClassName() + "_aaap " + "FASTIVA_JNI_TYPE_ID_ARRAY$(3, " + getClassName() + ")");
			out.println("#define FASTIVA_TYPE_ID_" + getClassName() + "_aaaap " + "FASTIVA_JNI_TYPE_ID_ARRAY$(4, " + getClassName() + ")");
			out.println("#define FASTIVA_PARAM_TYPE_" + getClassName() + "_ap 0" );
			out.println("#define FASTIVA_PARAM_TYPE_" + getClassName() + "_aap 0" );
			out.println("#define FASTIVA_PARAM_TYPE_" + getClassName() + "_aaap 0");
			out.println("#define FASTIVA_PARAM_TYPE_" + getClassName() + "_aaaap 0");
		}
		out.println("#endif // " + def_include );
	}


	/**
	 * The placeholder check runs before the include is printed, so for a class that cannot be
	 * compiled the .ptr named here has already been written.
	 */
	private void dumpIncludePrt(Clazz ci, PrintStream out) throws IOException {
		ensure_ptr_file_exist(ci);
		out.println("#include <" + ci.getFilePath() + ".ptr>");
	}
	
	/**
	 * Writes a JNI registration unit for a class. Interfaces are reported on stderr and skipped.
	 * Each qualifying method gets a thunk, and its JNINativeMethod row is collected in a second
	 * buffer so the gMethods table can be printed after all the thunks.
	 */
	public void dumpJniStub(PrintStream out) throws IOException {
        
		if (isInterface()) {
			System.err.println("skip interface " + getClassPath());
			return;
		}
		
		String filePath = getFilePath();

		out.println(Jpp.include_precompiled_header$);
		out.println("#include <Fastiva.h>");
		// Maps a generated stub path back to its Java path. For example,
		// "fastiva/jni/util/Foo_jni" becomes "java" + "/util/Foo", that is "java/util/Foo". Index
		// 11 keeps the '/', and 4 drops "_jni".
		if (filePath.startsWith("fastiva/jni/") && filePath.endsWith("_jni")) {
			filePath = "java"+filePath.subSequence(11, filePath.length() - 4);
		}
		out.println("#include <" + filePath + ".inl>");
		printIncludedFiles(out, ".h", false);
		out.println("#include <fastiva/jni_stub.h>");
		out.println();

		// Interfaces have already returned above, so this throws for every class whose direct
		// super is Object.
		if (super_type == Jpp.object_type && !isInterface()) {
			throw new RuntimeException("invalid jni stub : " + getClassPath() + " is not inherits Fastiva stub");
		}

		// idx is incremented for every declared method, skipped ones included, so the "$n" suffix
		// is the method's 1-based position in getDeclaredMethods().
		int idx = 0;
		
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream out2 = new PrintStream(baos);
		
		for (MethodInfo mi : getDeclaredMethods()) {
			idx++;

			if (!mi.isExportedNativeMethod() && Jpp.aJniStubPath == null) {
				continue;
			}
			// super_m may be null. In that case isOverriding is expected to return false, and the
			// || then returns without dereferencing super_m.
			MethodInfo super_m = super_type.init().findMethod(mi, 1) ;
			if (Jpp.aJniStubPath == null) {
				// In the default mode, a thunk is written unless the method overrides a super
				// method that is itself an exported native.
				if (!mi.isOverriding(super_m, false) || !super_m.isExportedNativeMethod()) {
					mi.dumpJniThunk(out, "$" + idx);
				} else {
					continue;
				}
			} else {
				// When Jpp.aJniStubPath is set, every method that has no code and is not abstract
				// (0x400) gets a thunk, whether or not it is exported.
				if (mi.codeAttr == null && (mi.access_flags & 0x400) == 0) {
					mi.dumpJniThunk(out, "$" + idx);
				} else {
					continue;
				}
			}
			
			// Constructors are registered under the name "init$". The function name is the base
			// name, "__", the C++ function name and the same "$idx" suffix used for the thunk.
			out2.println("	FASTIVA_JNI_STUB(\"" + (mi.isConstructor() ? "init$" : mi.getPureName()) + "\", \"" + mi.getFullSignature() + "\", " + 
					getBaseName() + "__" + mi.getCppFuncName() + "$" + idx + "),"
			);

			out.println();
		}
		// If no row was collected, gMethods is declared as a null pointer and no empty array is
		// written.
		if (baos.size() > 0) {
			out.println("static const JNINativeMethod gMethods[] = {");
			baos.writeTo(out);
			out.println("};\n");
		} else {
			out.println("static const JNINativeMethod* gMethods = 0;");
		}

		out.println("FASTIVA_REGISTER_NATIVE_METHODS("+ getClassName() + ");\n");
	}
	
	/**
	 * Writes the sections of the class description, each under its own #ifdef, so a file that
	 * includes it picks one section by defining that macro. The super's .hpp is included only
	 * under __FASTIVA_PREPROCESS_SUPER__.
	 */
	public final void dumpClassInfo(PrintStream out) throws IOException {

		if (getBaseName() == "GenericArrayTypeTest_0B") {
			int counter = 3;
			counter ++;
		}
		String super_class_path = null; 
		if (!isInterface()) {
			// A foreign class uses the nearest imported foreign ancestor. If the walk reaches a
			// non-foreign class first, no super include is written. Interfaces and Object never
			// get one.
			if (isForienClass()) {
				for (Clazz c = super_type; c.isForienClass(); c = c.super_type) {
					if (Jpp.isImportedForienClass(c)) {
						super_class_path = c.getClassPath(); 
						break;
					}
				}
			} else if (this != Jpp.object_type) {
				Clazz ci = super_type;
				super_class_path = ci.getClassPath(); 
			}
		}
		
		if (getBaseName() == "IAttr") {
			int counter = 3;
			counter ++;
		}
		if (super_class_path != null) {
			out.println("#ifdef __FASTIVA_PREPROCESS_SUPER__");
			out.println("	#include <" + super_class_path+ ".hpp>");
			out.println("#endif // __FASTIVA_PREPROCESS_SUPER__");
		}
		out.println();
		printPreprocessingHeader(out);
		dumpCoreClassInfo("JPP_DECL_INSTANCE_TYPE", out);
		out.println();
		 out.println("#ifdef JPP_PREPROCESS_INHERITED_INTERFACES");
		 dumpInstanceDeclaration_customTable(out);
		 out.println("#endif");
		out.println();
		
		out.println("#ifdef JPP_PREPROCESS_INSTANCE_DATA");
		dumpFieldDeclarartions(out, aMemberField, false);
		out.println("#endif");
		// println('\n') writes the newline character and then a line terminator, which leaves a
		// blank line after each section.
		out.println('\n');

		out.println("#ifdef JPP_PREPROCESS_INSTANCE_METHOD");
		dumpMemberMethodDeclarartions(out, false);
		out.println("#endif");
		out.println('\n');
		
		out.println("#ifdef JPP_PREPROCESS_STATIC_DATA");
		dumpFieldDeclarartions(out, aStaticField, false);
		out.println("#endif");
		out.println('\n');
		
		// Foreign classes have no static-method section.
		if (isForienClass() == false) {
			out.println("#ifdef JPP_PREPROCESS_STATIC_METHOD");
			dumpStaticMethodDeclarartions(out, false);
			out.println("#endif");
			out.println('\n');
		}
		printPreprocessingFooter(out);
	}
	
	/**
	 * Includes this class's .ptr, then the nearest superclass that is not a non-imported foreign
	 * class, then each interface in aNewInterfaces. When isVTX is true these are .ptr includes
	 * through dumpIncludePrt; otherwise they are plain .h includes. Interfaces and direct
	 * subclasses of Object include no superclass.
	 */
	private void dumpIncludedHeaderFile(PrintStream out, boolean isVTX) throws IOException {
		dumpIncludePrt(this, out);
		
		if (	isInterface() == false && 
				super_type != null && 
				super_type != Jpp.object_type
		) {
			Clazz c = super_type;
			for (; ;) {
				if (	c.isForienClass() && 
						Jpp.isImportedForienClass(c) == false
				) {
					c = c.super_type;
					continue;
				}
				if (isVTX) {
					dumpIncludePrt(c, out);
				} else {
					out.println("#include <" + c.getFilePath() + ".h>");
				}
				break;
			}
		}
		
		// For Jpp.class_type, the interfaces are always included as .ptr whatever isVTX says, and
		// the method returns before the usual loop.
		if (this == Jpp.class_type) {
			for (ClassInfo ci : aNewInterfaces) {
				dumpIncludePrt(ci, out);
			}
			return;
		}
		
		for (ClassInfo ci : aNewInterfaces) {
			if (isVTX) {
				dumpIncludePrt(ci, out);
			} else {
				out.println("#include <" + ci.getFilePath() + ".h>");
			}
		}		
	}

	/**
	 * Writes the .h file in a fixed order: the guard, the includes of super and interfaces, this
	 * class's condition, the typedefs or pointer includes, the preloaded classes, the
	 * decl_instance_type pass over the .hpp, and finally either the static declarations or, for
	 * foreign classes, a closing "};".
	 */
	public final void dumpHeaderFile(PrintStream out) throws IOException {
		String def_include = "__" + getClassName().replace( '/', '_' ) + "_H__";
		def_include = def_include.replace('$', '_');
		if (getBaseName() == "Class") {
			int counter = 3;
			counter ++;
		}
		
		out.println("#ifndef " + def_include );
		out.println("#define " + def_include );
		out.println();
		
		if (isForienClass()) {
			// generate forien class by direct byte code.
		}

		dumpIncludedHeaderFile(out, false);
		
        boolean hasCondition = printPreprocessingHeader(out);
        if (hasCondition) {
        	out.println();
        }

		dumpTypedefStatements(out);
		
		// The keys of preloadType are class paths, and each is included as a .h.
		for (Enumeration e = preloadType.keys(); e.hasMoreElements(); ) {
			String cp = (String)e.nextElement();
			out.println("#include <" + cp + ".h>");
		}
		
		if (isForienClass()) {
			out.println("#define " + getClassName() + "_C$ " + getClassName());
		}

		out.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
		out.println("#include <fastiva/preprocess/decl_instance_type.h>");
		out.println("#include <" + getFilePath() + ".hpp>");
		out.println("#include <fastiva/preprocess/epilog.h>" );

		if (isForienClass()) {
			out.println("};");
		} else {
			// Object's header pulls in the meta-class and java/lang/Class headers after its own
			// declaration, and Class's header pulls in its companion header.
			if (this == Jpp.object_type) {
				out.println("\n#include <fastiva/MetaClass.h>");
				out.println("#include <java/lang/Class.h>\n");
			}
			if (this == Jpp.class_type) {
				out.println("\n#include <fastiva/Class.h>\n");
			}
			dumpStaticDeclaration(out, false);
		}

		out.println();
		out.println();
		out.println("#undef FASTIVA_PREPROCESS_PACKAGE");
		
		out.println();
		printPreprocessingFooter(out);
		out.println("#endif // " + def_include );
		out.println();
	}
	
	/**
	 * Writes the proxy unit. It includes the .vtx, and outside dalvik mode it adds the proxy and
	 * import macros, passing crc32 as a decimal number. For non-interfaces it adds a proxy_thunk
	 * pass with FASTIVA_THIS_CLASS defined around it.
	 */
	public final void dumpProxyFile(PrintStream out) throws IOException {
		printPreprocessingHeader(out);

		out.println("#include <" + getFilePath() + ".vtx>");
		
		if (Jpp.dalvik== false) {
			if (isInterface() && this != Jpp.generic_type) {
				out.print("FASTIVA_IMPL_INTERFACE_PROXY(");
			} else {
				out.print("FASTIVA_IMPL_INSTANCE_PROXY(");
			}
			out.println(getClassName() + ", " + getPackageName()+ ", " +
					"\"" + getBaseName() + "\", " + crc32 + ")");
		}
		
		if (Jpp.dalvik == false) {
			out.println("FASTIVA_IMPL_IMPORT_MONIKER(" + getClassName() + ")");
		}

		if (isInterface() == false) {
			out.println("#define FASTIVA_THIS_CLASS " + getClassName());
			out.println("#include <fastiva/preprocess/proxy_thunk.h>");
			out.println("#include <" + getFilePath() + ".hpp>");
			out.println("#include <fastiva/preprocess/epilog.h>");
			out.println("#undef FASTIVA_THIS_CLASS");
			out.println();
		}
		
		printPreprocessingFooter(out);
	}
	
	/**
	 * Writes the .inl file. Foreign classes return before anything is printed. The preprocess
	 * passes and the bodies of inline methods go into a buffer first, so the .h includes for types
	 * those methods use, gathered while dumping, can be printed before the buffer.
	 */
	public final void dumpInlineFile(PrintStream out) throws Throwable {

		if (isForienClass()) {
			return;
		}
		String def_include = "__" + getClassName().replace( '/', '_' ) + "_INLINE__";
		def_include = def_include.replace('$', '_');
		
		out.println("#ifndef " + def_include );
		out.println("#define " + def_include );
		out.println();
		out.println();
		
		printPreprocessingHeader(out);
		

		// With Jpp.noInline only this class's .h is included. Otherwise printIncludedFiles
		// includes this class's .h and the .ptr of each imported class.
		if (Jpp.noInline) {
			printIncludeStatement(out, getFilePath(), ".h", false);
		} else if (isForienClass() == false) {
			printIncludedFiles(out, ".ptr", false);
		}
		
		out.println();
		if (this == Jpp.string_type) {
			int i = 3;
		}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream out_buf = new PrintStream(bos);
        Hashtable includeHeaders = new Hashtable(); 
        Hashtable inlineHeaders = new Hashtable();
        
        if (isForienClass() == false) {
			out_buf.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out_buf.println("	#include <fastiva/preprocess/decl_implementation_type.h>");
			out_buf.println("	#include \"" + getFilePath() + ".hpp\"");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>");
			out_buf.println();
			
			out_buf.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out_buf.println("	#include <fastiva/preprocess/decl_vtable.h>");
			out_buf.println("	#include <" +getFilePath() + ".hpp>");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
			out_buf.println();

			// Interfaces skip the decl_vtable_ext pass.
			if (isInterface() == false) {
				out_buf.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
				out_buf.println("	#include <fastiva/preprocess/decl_vtable_ext.h>");
				out_buf.println("	#include <" +getFilePath() + ".hpp>");
				out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
				out_buf.println();
			}

			out_buf.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			if (Jpp.generateLibcore) {
				out_buf.println("#define FASTIVA_IS_IN_PREPROCESS_LIBCORE_CLASS 1");
			}
			
			out_buf.println("	#include <fastiva/preprocess/pointer_thunk.h>");
			out_buf.println("	#include \"" +getFilePath() + ".hpp\"");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
			out_buf.println();

			if (Jpp.noInline == false) {
				for (int i = 0; i < aMethod.length; i ++ ) {
					MethodInfo mi = aMethod[i];
					// Only methods marked inline that have a code attribute are dumped here.
					if (mi.isInline() == false || mi.getCodeAttribute() == null) {
						continue;
					}
					mi.dump(out_buf, 4096);
					out_buf.println();
					
					for (Enumeration e = mi.getLocalImportedTypes(); e.hasMoreElements() ; ) {
						TypeInfo type = (TypeInfo)e.nextElement();
						includeHeaders.put(type.getClassPath(), type);
					}
					
					for (Enumeration e = mi.getLocalImportedMethodCallTypes(); e.hasMoreElements() ;) {
						TypeInfo type = ((MethodInfo)e.nextElement()).getDeclaredClazz();
						inlineHeaders.put(type.getClassPath(), type);
					}
				}
			}
		}
		
		// The types are keyed by class path, so each is included once. Native classes are skipped,
		// and Hashtable order decides the sequence.
		for (Enumeration e = includeHeaders.elements(); e.hasMoreElements();) {
			TypeInfo type = (TypeInfo)e.nextElement();
			if (Jpp.isNativeClass(type.getClassPath())) {
				continue;
			}
			out.println("#include <" + type.getFilePath() + ".h>");
		}

		// The super's .inl is included, except for array supertypes and Jpp.class_type, followed
		// by the .inl of every interface in the full list.
		if (Jpp.isSuperTypeOfArray(this) == false && this != Jpp.class_type) {
			out.println("#include <" + super_type.getFilePath() + ".inl>");
		}

		for (ClassInfo ci : aFullImplementedList) {
			out.println("#include <" + ci.getFilePath() + ".inl>");
		}
		out.println();

		out.write(bos.toByteArray());
		out.println();
		
		// The scanner passes are written for non-interface, non-foreign classes that have no
		// custom scanner. The second pass is compiled only when FASTIVA_SUPPORT_JNI_STUB is set.
		if (isInterface() == false && 
				(CPP == null || CPP.isCustomScanner() == false) && 
				isForienClass() == false
		) {
			
			out.println("JPP_IMPL_SCAN_INSTANCE(" + getClassName() + ")");
			out.println("	#include <fastiva/preprocess/decl_scanner.h>");
			out.println("	#include <" + getFilePath() + ".hpp>");
			out.println("	#include <fastiva/preprocess/epilog.h>");			

			out.println();
			out.println("#if FASTIVA_SUPPORT_JNI_STUB");
			out.println("JPP_IMPL_SCAN_JPROXY(" + getClassName() + ")");
			out.println("	#include <fastiva/preprocess/decl_jproxy_scanner.h>");
			out.println("	#include <" + getFilePath() + ".hpp>");
			out.println("	#include <fastiva/preprocess/epilog.h>");			
			out.println("#endif");
		}
		// Classes flagged with hasFastivaInlineFile also include their companion inline file.
		if (hasFastivaInlineFile) {
			out.println();
			out.println("#include <fastiva/fastiva_" + getClassName() +".inl>");
		}
		printPreprocessingFooter(out);
		out.println();
		out.println("#endif //" + def_include);
	}
	
	void initStaticVariants(PrintStream out) throws IOException {
		
		
		
	}

	/**
	 * Writes the C++ definition of one native method. Foreign classes, and methods whose CPP
	 * options give nativeMethodArgs, produce nothing. Any other method also sets hasNativeMethod
	 * on the class.
	 */
	void dumpNativeMethod(PrintStream out, PrintStream header, MethodInfo mi) throws IOException
	{
		if (isForienClass()) {
			return;
		}
		if (mi.CPP != null && mi.CPP.nativeMethodArgs != null) {
			return;
		}
	
		hasNativeMethod = true;

		// The name counts as ambiguous when another method with no code that is not abstract has
		// the same pure name. getNativeMethodName receives this flag.
		boolean isAmbiguous = false;
		for (int i = 0; i < aMethod.length; i ++) {
			MethodInfo mi2 = aMethod[i];
			if (	mi2 != mi &&
					mi2.codeAttr == null && 
					(mi2.access_flags & 0x400) == 0 && 
					mi2.getPureName().equals(mi.getPureName())
			)  {
				isAmbiguous = true;
				break;
			}
		}
		
		String native_method_name = mi.getNativeMethodName(isAmbiguous);
		String ret_t$ = mi.getJniMethodReturnType$();
		
		mi.printPreprocessingHeader(out);
		// For hidden natives, and for every method of a MIDP native class, the whole definition
		// sits inside the JNI #if. Otherwise only the JNI call does, and an #else branch further
		// down calls the VM function.
		boolean isHiddenNative = mi.isHiddenNative() || isNativeClass_for_MIDP();
		if (isHiddenNative) {
			out.println("#if defined(FASTIVA_SUPPORT_JNI) && !defined(FASTIVA_NO_JNI_PACKAGE_" + getPackageName() + ")");	
		}
		// The method's own prefix wins over the class prefix. An empty method prefix turns the
		// internal call off instead of falling back to the class. dalvikInternalInline is taken
		// from whichever options supplied the prefix. For example, a method prefix "" with a class
		// prefix "x" leaves jniFuncName null.
		String jniPrefix = mi.CPP == null ? null : mi.CPP.getJNIFuncPrefix();
		boolean dalvikInternalInline;
		if (jniPrefix == null) {
			jniPrefix = CPP == null ? null : CPP.getJNIFuncPrefix();
			dalvikInternalInline = CPP == null ? false : CPP.dalvikInternalInline;;
		} else {
			if (jniPrefix.length() == 0) {
				jniPrefix = null;
			}
			dalvikInternalInline = mi.CPP.dalvikInternalInline;
		}
		String jniFuncName = jniPrefix == null ? null : jniPrefix + mi.getPureName();

		mi.dumpDefinition(out, this, null);

		if (isHiddenNative == false) {
			out.println("#if defined(FASTIVA_SUPPORT_JNI) && !defined(FASTIVA_NO_JNI_PACKAGE_" + getPackageName() + ")");	
		}
		
		boolean printPortingHelper = false;
		TypeInfo ret_t = mi.getReturnValueType();
		String func_type = "(";
		if (jniFuncName != null) {
			// private, static and final methods are not virtual
			boolean isVirtual = (mi.access_flags & 0x1a) == 0;
			
			if (isVirtual) {
				if (mi.isSynchronized()) {
					throw new RuntimeException("Synchronized Virtual method can;t be internal method");
				}
			}

			// The inline form declares extern fastiva_<prefix><name> and calls it directly,
			// passing self first for instance methods. The other form wraps a call to method$ in
			// the BEGIN/END internal-call macros.
			if (dalvikInternalInline) {
				if (mi.isStatic() == false) {
					func_type += getVariantType() + " self" + mi.getArguments(0x40 | 0x4000, ", ") + ")";
				} else {
					func_type += mi.getArguments(64, "") + ")";
				}
				
				out.println("	extern " + ret_t.getVariantType() + " fastiva_" + jniFuncName + func_type + ";"  );
				if (ret_t != Jpp.void_type) {
					out.println("	" + ret_t.getVariantType() + " res;");
					out.print("	res = ");
				} else {
					out.print("	");
				}
				out.print("fastiva_" + jniFuncName + "(");
				if (mi.isStatic() == false) {
					out.print("self");
					out.println(mi.getArguments(0x20 | 0x4000, ", ") + ");" );
				} else {
					out.println(mi.getArguments(32, "") + ");" );
				}
			} else {
				func_type += mi.getArguments(64, "") + ")";

				if (mi.isStatic() == false) {
					out.print("	JPP_BEGIN_INTERNAL_INSTANCE_CALL(");
				} else {				
					out.print("	JPP_BEGIN_INTERNAL_STATIC_CALL(");
				}
				out.println(getClassName() + ", " + ret_t.getVariantType() + ", " + mi.getPlainFuncName() + ", " + mi.aArgType.length + ", " + func_type + ")");
				if (ret_t != Jpp.void_type) {
					out.println("	" + ret_t.getVariantType() + " res;");
					out.print("	res = ");
				} else {
					out.print("	");
				}
				out.print("method$(");
				if (mi.isStatic() == false) {
					out.print("self");
					out.println(mi.getArguments(0x20 | 0x4000, ", ") + ");" );
				} else {
					out.println(mi.getArguments(32, "") + ");" );
				}
				out.println("	JPP_END_INTERNAL_NATIVE_CALL();");
			}
			// The porting helper is only ever requested for methods that take the internal-call
			// path.
			if (Jpp.genPortingHelper) {
				printPortingHelper = true;
			}
		} else if (Jpp.isFastNative(mi)) {
			if (Jpp.verbose) {
				System.out.println("fastJni: " + mi);
			}

			out.println("	JPP_BEGIN_FAST_JNI_CALL(" + getClassName() + ", " + ret_t.getVariantType() + ", " + mi.getPlainFuncName() + ", " + mi.aArgType.length + ", (" + mi.getArguments(64, "") + "));"  );
			
			if (ret_t != Jpp.void_type) {
				out.println("	" + ret_t.getVariantType() + " res;" );
			}

			int argIdx = 0;

			// Static methods have no receiver, so self is bound to the raw static object before
			// the call.
			if (mi.isStatic()) {
				out.println("	java_lang_Object_p self = STATIC$::getRawStatic$();");
			} else {
				argIdx ++;
			}

			out.print("	");
			if (ret_t != Jpp.void_type) {
				out.print("res = ");
			}
			out.print("jni_method$(pJniEnv$, self");
			out.print(mi.getArguments(0x20 | 0x4000, ", ") + ");\n\t");
			// A non-primitive result goes through the OBJ_RESULT macro, which assigns res again. A
			// primitive or void result ends with NO_RESULT.
			if (ret_t.isPrimitive() == false) {
				out.println("res = (" + ret_t.getVariantType() + ")JPP_END_FAST_JNI_CALL_OBJ_RESULT(res);");
			} else {				
				out.println("JPP_END_FAST_JNI_CALL_NO_RESULT();");
			}
		} else if (Jpp.dalvik) {
			jniFuncName = "Dalvik_" + getClassName() + "_" + mi.getPlainFuncName();
			func_type += mi.getArguments(64, "") + ")";
			out.println("	JPP_BEGIN_JNI_CALL(" + getClassName() + ", " + ret_t.getVariantType() + ", " + mi.getPlainFuncName() + ", " + mi.aArgType.length + ", " + func_type + ");"  );
			
			if (ret_t != Jpp.void_type) {
				out.println("	" + ret_t.getVariantType() + " res;" );
			}
			
			int argIdx = 0;

			if (mi.isStatic()) {
				out.println("	java_lang_Object_p self = STATIC$::getRawStatic$();");
			} else {
				argIdx ++;
			}

			// self and every non-primitive argument are registered as local references. argIdx
			// starts at 1 for instance methods, since 0 is self, and moves on by each argument's
			// stack size, so getVariantName produces the same names the argument list uses.
			out.println("	JPP_PUSH_LOCAL_REF() {");
			out.println("		jObj = JPP_JNI_ADD_LOCAL_REF(self);");
			for (TypeInfo ti : mi.aArgType) {
				if (!ti.isPrimitive()) {
					String argName = ti.getVariantName(argIdx, false);
					out.println("		" + argName + " = (" + ti.getVariantType() + ")JPP_JNI_ADD_LOCAL_REF(" + argName + ");");
				}
				argIdx += ti.getStackVariantSize();
			}
			out.println("	}");
			
			out.print("	");
			if (ret_t != Jpp.void_type) {
				out.print("res = ");
			}
			out.print("jni_method$(pJniEnv$, jObj");
			out.print(mi.getArguments(0x20 | 0x4000, ", ") + ");\n\t");
			if (ret_t.isPrimitive() == false) {
				out.println("res = (" + ret_t.getVariantType() + ")JPP_END_JNI_CALL_OBJ_RESULT(res);");
			} else {				
				out.println("JPP_END_JNI_CALL_NO_RESULT();");
			}
		} else {
			// The fallback declares a fastcall function-pointer type with two leading void*
			// parameters. It also writes a table holding "Java_" plus the class name and the
			// native method name, and calls through JPP_INVOKE_JNI_METHOD with this (static) or
			// self (instance).
			out.print("	typedef " + ret_t$ + " (FOX_FASTCALL(*METHOD_T))(void*, void*" );
			if (mi.aArgType.length == 0) {
				out.println(");");
			} else {
				out.println(", " + mi.getArgmentTypes(true) + ");" );
			}
			
			out.println("	static const char* mname[] = {");
			out.println("		\"Java_" + getClassName() + "\",");
			out.println("		\"" + native_method_name + "\",");
			out.println("	};");
			out.print("	");
			if (mi.getValueType() != Jpp.void_type) {
				out.print(ret_t$ + " res = ");                
			}
			out.print("JPP_INVOKE_JNI_METHOD(METHOD_T, (");
			String self$ = mi.isStatic()?"this" : "self"; 
			out.print(self$);
			out.print(", mname");
			String args$ = mi.getText(4128, 0);

			if (args$.length() > 0) {
				out.print(", ");
				out.print(args$);
			}
			out.println("));" );
		}
		
		// The porting helper goes to standard output, not to the generated file.
		if (printPortingHelper) {
			
			String func_name = "fastiva_" + jniFuncName + "(";
			System.out.println("#ifdef FASTIVA");
			System.out.print("	" + ret_t.getVariantType() + ' ' + func_name + func_type + ";\n	");
			if (ret_t != Jpp.void_type) {
				System.out.print("*(" + ret_t.getVariantType() + "*)pResult = ");
			}
			System.out.println(func_name + func_type + ';');
			System.out.println("}\n"); 
			System.out.println(ret_t.getVariantType() + ' ' + func_name + ' ' + func_type + " {");
			System.out.println("#endif\n\n");
		}
		// The #else branch calls the VM's hidden native, which is named by the hidden-native
		// prefix plus the C++ function name, passing self first for instance methods.
		if (isHiddenNative == false) {
		out.println("#else");
		out.print("	");
		if (mi.getValueType() != Jpp.void_type) {
			out.print(mi.getValueType().getVariantType() + " res = ");                
		}
		
		String vm_func = Jpp.getHiddenNativePrefix(mi) + mi.getCppFuncName();
		out.print(vm_func);
		out.print("(");
		String args$ = mi.getText(32, 0);
		if (mi.isStatic() == false) {
			out.print("self");
			if (args$.length() > 0) {
				out.print(", ");
			}
		}
		out.print(args$);
		out.println(");" );
		out.println("#endif");
		}
		out.println();
		// res is read through a pointer cast, so a res declared with the JNI return type in one
		// branch is returned as the method's variant type.
		if (mi.getReturnValueType() != Jpp.void_type) {
			out.println("	return *(" + mi.getReturnValueType().getVariantType() + "*)(void*)&res;");
		}
		out.println("}");
		// This #endif closes the JNI condition opened before the definition, and only for hidden
		// natives.
		if (isHiddenNative) {
			out.println("#endif");
		}
		out.println();
		mi.printPreprocessingFooter(out);
	}

	/**
	 * The last argument is true only for the first static method declared. Static hidden natives
	 * are left out unless this is a MIDP native class, and a foreign class keeps only its imported
	 * methods.
	 */
	private void dumpStaticMethodDeclarartions(PrintStream out, boolean isHeader) throws IOException {
		boolean not_first = false;
		
		for (MethodInfo mi : aMethod) {
			if ( 	mi.isStatic() && 
					(mi.isHiddenNative() == false || isNativeClass_for_MIDP()) &&
					(isForienClass() == false || Jpp.isImportedJavaMethod(mi))
			) {
				mi.dumpDeclaration2(out, this, isHeader, !not_first);
				not_first = true;
			}
		}
	}

	/**
	 * For each native method (no code, not abstract), builds a fastcall prototype and registers it
	 * with Jpp.stringPool, together with a #define that maps the hidden-native name to
	 * Jpp.getVmFuncName. When Jpp.nativeApiPrefix is set, it also prints a definition that
	 * forwards to <base>_<cppName>(0, self or ADDR_ZERO, args).
	 */
	public final void dumpNativeStubFile(PrintStream prt_out) throws Exception {
		
		prt_out.println(Jpp.include_precompiled_header$);
		printIncludedFiles(prt_out, ".h", false);

        prt_out.println("#include \"NativeMethods.h\"\n\n");
        
        if (this == Jpp.thread_type) {
        	int counter = 3;
        	counter ++;
        }
        for (int i = 0; i < aMethod.length; i ++ ) {
        	MethodInfo mi = aMethod[i];
	        	if (mi.codeAttr == null && (mi.access_flags & 0x400) == 0) {
        	String native_fn = Jpp.getHiddenNativePrefix(mi) + mi.getCppFuncName();
        	
        	String vm_func = Jpp.getVmFuncName(mi);
	       	String self$ = mi.isStatic() ? null : getClassName() + "_p";
	        	

	        String ret_t$ = "JPP_RETURNS(" + mi.getReturnValueType().getJniType$(false) + ")";

	        StringBuffer sb = new StringBuffer();
	        sb.append(ret_t$ + "\n" + "FOX_FASTCALL(" + native_fn + ")(");
	        // Static methods have no self parameter. The comma is written only when both self and
	        // arguments are present.
	        if (self$ != null) {
		        sb.append("\n\t" + self$ + " self" );
	        }
	        if (mi.aArgType.length > 0) {
	        	if (self$ != null) {
	        		sb.append(", ");
	        	}
		        sb.append(mi.getArguments(0x20 | 0x40 | 0x2000, "\n\t") );
	        }
	        sb.append("\n)");
	        Jpp.stringPool.addNativeMethod(mi, "#define " + native_fn + "     " + vm_func + "\n" + sb);

        	if (Jpp.nativeApiPrefix != null) {
				prt_out.println("// " + getClassName() + "_C$* pStatic = " + getClassName() + "_C$::getRawStatic$()");
	            mi.dumpDefinition(prt_out, this, Jpp.nativeApiPrefix);
	            prt_out.print("	FASTIVA_DBREAK();\n	");
	            if (mi.getReturnValueType() != Jpp.void_type) {
	            	prt_out.print("return ");
	            }
	            prt_out.print(getBaseName() + '_' + mi.getCppFuncName() + "(0, ");
	            prt_out.print(mi.isStatic() ? "ADDR_ZERO" : "self");
	    		String args$ = mi.getText(4128, 0);

	    		if (args$.length() > 0) {
	    			prt_out.print(", ");
	    			prt_out.print(args$);
	    		}
	            prt_out.println(");");

	            prt_out.println("}\n");
        	
        	}
        }
        }
	}	
	
	/**
	 * Exposes ByteArrayOutputStream's protected count so that text written after a recorded size()
	 * can be dropped. Only sizes no larger than the current size make sense, since a larger one
	 * would expose stale bytes.
	 */
	static class ResizableByteArrayBuffer extends ByteArrayOutputStream {
		void resize(int size) {
			count = size;
		}
	}
	
	/**
	 * Only methods with a code attribute add anything. Their local imported types are added to the
	 * class's imported set, which printIncludedFiles walks later.
	 */
	final void appendRef(MethodInfo mi) {
        if (mi.codeAttr != null) {
			for (Enumeration e = mi.getLocalImportedTypes(); e.hasMoreElements() ;) {
				Clazz t = (Clazz)e.nextElement();
					addImportedClass(t);
			}
        }
        
	}
		
	/**
	 * Writes the .cpp unit and returns whether any native method was found. Every body is written
	 * to bos first. The includes are printed only after that, because dumping bodies and calling
	 * appendRef is what fills in the imported-class set.
	 */
	public final boolean dumpSourceFile(PrintStream prt_out) throws Throwable {
		boolean nativeMethodFound = false;
		prt_out.println("/*******************************************************************");
		prt_out.println("	CLASS_" + getClassName());
		prt_out.println("	Generated by fastrans v4.1 Copyright 2001-2013 Example Software Ltd.");
		prt_out.println("********************************************************************/");
		prt_out.println();
		prt_out.println(Jpp.include_precompiled_header$);
		prt_out.println();
		prt_out.println("#ifdef FASTIVA_SHOW_COMPILE_SOURCE");
		prt_out.println("	#pragma message (\" ======= " + getClassPath() + " ========\")");
		prt_out.println("#endif");

		if (printPreprocessingHeader(prt_out)) {
			prt_out.println();
		}
		
		if ("2010.05.16 \uc0ac\uc6a9\ud558\uc9c0 \uc54a\ub294 \ucf54\ub4dc \uc0ad\uc81c\ud568." == null) {
			prt_out.println("#ifndef  FASTIVA_MAKE_DOWNLOADBLE_CLASS");
			prt_out.println("	#undef  PACKAGE_" + getPackageName());
			prt_out.println("	#define PACKAGE_" + getPackageName() + " $");
			prt_out.println("#endif");
			prt_out.println();
		}

		ResizableByteArrayBuffer bos;
        PrintStream out_buf;
        
    	bos = new ResizableByteArrayBuffer();
        out_buf = new PrintStream(bos);

		boolean init_class_found = false;
		
		if (this.getBaseName() == "IntegralToString") {
			int counter = 3;
			counter ++;
		}

		if (isForienClass() == false) {
			if (isInterface() == false) {
				out_buf.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
				out_buf.println("#include <fastiva/preprocess/init_native_fn_table.h>");
				out_buf.println("#include \"" + getFilePath() + ".hpp\"");
				out_buf.println("#include <fastiva/preprocess/epilog.h>");
				out_buf.println();
			}
		} else if (isForienClass()) { 
			out_buf.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out_buf.println("	#include <fastiva/preprocess/native_to_java_impl.h>");
			out_buf.println("	#include \"" + getClassPath() + ".hpp\"");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
			out_buf.println();
		}
		
		out_buf.println();
		
		// Only non-foreign, non-interface classes get an initVTable$ definition, built from the
		// init_vtable and init_vtable_ext passes over the .hpp.
		if (isForienClass() == false && isInterface() == false) {
			out_buf.println("void " + getClassName() + "_C$::initVTable$(" + getClassName() + "_C$* pClass) {");
			out_buf.println("	#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out_buf.println("	#include <fastiva/preprocess/init_vtable.h>");
			out_buf.println("	#include <" +getFilePath() + ".hpp>");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
			out_buf.println("	#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out_buf.println("	#include <fastiva/preprocess/init_vtable_ext.h>");
			out_buf.println("	#include <" +getFilePath() + ".hpp>");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
			out_buf.println();
			out_buf.println("}");
			out_buf.println();
		}
		
		dumpJniInfo(out_buf);
		
		if (!isForienClass() || Jpp.no_file_output) {
        	for (int i = 0; i < aMethod.length; i ++ ) {
        		MethodInfo mi = aMethod[i];
        		boolean checkRef = false;
		        int prev_buf_size;
        		
	            // Methods with no code are either abstract, and then dumped only when they
	            // override something, or native, and then handled by dumpNativeMethod. Methods
	            // with code are dumped, and rolled back again when they are inline.
	            if (mi.codeAttr == null) {
	            	if ((mi.access_flags & 0x400) != 0) {
	            		if (mi.isOverriding()) {
		            		mi.dump(out_buf, 378);
	            		}
	            	} else if (mi.isNativeMethod()) {
	            		nativeMethodFound = true;
	            		checkRef = true;
		        		dumpNativeMethod(out_buf, null, mi);
	            	}
	            } else {
        			prev_buf_size = bos.size();
        			checkRef = true;
	        		mi.dump(out_buf, 378);
	        		// inline methods go to the inline file, so drop what was just written
	        		if (mi.isInline()) {
	        			bos.resize(prev_buf_size);
	        		}
	            }
	            // checkRef is set for natives and for methods with code. appendRef still adds
	            // imports only for methods that have a code attribute.
	            if (checkRef) {
	            	out_buf.println();
					appendRef(mi);
	            }
        	}
		} else {
			// Foreign classes dump only the methods in Jpp's imported map. If that map is null, no
			// method bodies are written.
			HashMap methods;
			
			methods = Jpp.getImportedForienMethods(this);
			if (methods != null) {
				for (Iterator e = methods.values().iterator(); e.hasNext(); ) {
					MethodInfo mi = (MethodInfo)e.next();
					mi.dumpForienClassMethod(this, out_buf);
					out_buf.println();
					appendRef(mi);
				}
			}
		}
		
		
		for (int i = 0; i < aMethod.length; i ++ ) {
			MethodInfo mi = aMethod[i];
			// Constructors that are public or protected (mask 1|4) also get a static constructor
			// wrapper.
			if (mi.isConstructor() && (mi.access_flags & 5) != 0) {
				mi.dumpStaticConstructor(out_buf, 3);
			}
		}

		dumpInitStatic$(out_buf);
		
		// The includes are written now, with .inl as well as .h, after every appendRef call has
		// run. The buffered bodies follow them.
		printIncludedFiles(prt_out, ".h", true);
		
		if (isForienClass()) {
			prt_out.println("#include <fastiva/jni_stub.h>");
		}
		prt_out.println();
		prt_out.println();
		
		prt_out.write(bos.toByteArray());
		dumpImportClassFunc(prt_out);
		prt_out.println();
		prt_out.println("#undef  PACKAGE_" + getPackageName());
		prt_out.println();	

		printPreprocessingFooter(prt_out);
		return nativeMethodFound;
	}
	
	/**
	 * Writes initStatic$. Foreign classes expand the native_to_java_init pass and close the
	 * function at once, unless no_file_output is set. Other classes bind pStatic, set static field
	 * values, run the class's static initializer body and pre-import classes.
	 */
	private void dumpInitStatic$(PrintStream out_buf) throws Throwable {
		
		out_buf.println("void " + getClassName() + "_C$::initStatic$() {");

		boolean genVTable = false;
		if (isForienClass()) {
			out_buf.println("	#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out_buf.println("	#include <fastiva/preprocess/native_to_java_init.h>");
			out_buf.println("	#include <" + getFilePath() + ".hpp>");
			out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
		} else {
			if (isInterface() == false) {
				out_buf.println("	" + getClassName() + "_C$* pStatic = getRawStatic$();");
				out_buf.println();
				out_buf.println("	JPP_INIT_INSTANCE_CLASS(" + getClassName() + ");");
				
				out_buf.println();
				// Classes with the 0x40000 bit set in their access flags also expand the
				// generic-table pass.
				if (	(super.getAccessFlag() & 0x40000) != 0
				) {
					out_buf.println("	#define FASTIVA_PREPROCESS_CLASS " + getClassName());
					out_buf.println("	#include <fastiva/preprocess/init_generic_table.h>");
					out_buf.println("	#include <fastiva/preprocess/Generic.hpp>");
					out_buf.println("	#include <fastiva/preprocess/epilog.h>" );
					out_buf.println();
				}
			} else {
				out_buf.println("	JPP_INIT_INTERFACE_CLASS(" + getClassName() + ");");
				out_buf.println("	" + getClassName() + "_C$* pStatic = getRawStatic$();");				
			}
		}
		
		if (isForienClass() == false || Jpp.no_file_output) {
			boolean foundConstant = false;
			FieldInfo f;
			for (int i = 0; i < aStaticField.length; i ++) {
				f = aStaticField[i];
				
				// Non-constant fields that have an initial value are set unconditionally. The else
				// branch also catches non-constant fields without a value, so the #if block below
				// can be written with nothing inside it.
				if (f.isConstantField(true) == false && f.getInitialValue() != null) {
					out_buf.println("	pStatic->set__" + f.getCppName() + "(" + f.getInitialValue() + ");");
				} else {
					foundConstant = true;
				}
			}
			if (foundConstant) {
				out_buf.println("#if (JPP_JNI_EXPORT_LEVEL > 0)");

				for (int i = 0; i < aStaticField.length; i ++) {
					f = aStaticField[i];
					
					// Constant fields are stored at run time only when the JNI export level is
					// above 0.
					if (f.isConstantField(true) && f.getInitialValue() != null) {
						out_buf.println("	pStatic->set__" + f.getCppName() + "(" + f.getInitialValue() + ");");
					}
				}
				out_buf.println("#endif // (JPP_JNI_EXPORT_LEVEL > 0)\n");

			}

			// The class's static initializer, if it has one, is dumped inside initStatic$, and its
			// imported types are recorded.
			if (initStaticMethod != null) {
				MethodInfo mi = initStaticMethod;
				mi.dump(out_buf, 0);
				
				appendRef(mi);
			}
			for (Object clsName : staticRefInStatic.values()) {
				out_buf.println("	JPP_PREIMPORT_CLASS(" + clsName + ")");
			}

			out_buf.println("}");
		} else {
			out_buf.println("}");
		}
		out_buf.println();
	}

	/**
	 * The path is rewritten from "fastiva/jni/<p>_jni" to "java/<p>" only in stub mode, when
	 * Jpp.aJniStubPath is set.
	 */
	private void printIncludeStatement(PrintStream prt_out, String filePath, String ext, boolean includeInlineHeader) throws IOException {
		if (Jpp.aJniStubPath != null && filePath.startsWith("fastiva/jni/") && filePath.endsWith("_jni")) {
			filePath = "java"+filePath.subSequence(11, filePath.length() - 4);
		}
		prt_out.println("#include <" + filePath + ext + ">");
		if (includeInlineHeader) {
			prt_out.println("#include <" + filePath + ".inl>");
		}
	}
	
	/**
	 * This class's own file is always included as .h, whatever ext says. Imported classes are
	 * skipped when they are this class, under fastiva/jni/, or native, and also when both sides
	 * are foreign but the import is not in Jpp's imported list. Foreign imports get placeholder
	 * files before being included.
	 */
	public void printIncludedFiles(PrintStream prt_out, String ext, boolean includeInlineHeader) throws IOException {
		printIncludeStatement(prt_out, getFilePath(), ".h", includeInlineHeader);
		for (Enumeration e = super.getImportedClasses(); e.hasMoreElements() ;) {
			Clazz type = (Clazz)e.nextElement();
			if (type == this || 
				type.getClassPath().startsWith("fastiva/jni/") ||
				Jpp.isNativeClass(type.getClassPath())	
			) {
				continue;
			}
			if (	isForienClass() && 
					type.isForienClass() && 
					Jpp.isImportedForienClass(type) == false
			) {
				continue;
			}
			if (type.isForienClass()) {
				ensure_ptr_file_exist((ClassFile)type);
			}
			printIncludeStatement(prt_out, type.getFilePath(), ext, includeInlineHeader);
		}
	}

	Vector vExportedStaticProc = new Vector();
	
	/**
	 * Matches only these six exact class paths.
	 */
	static boolean isCoreSystemClass(String filePath) {
		if (	filePath.equals("java/lang/Object") ||
				filePath.equals("java/lang/String") ||
				filePath.equals("java/lang/Runnable") ||
				filePath.equals("java/lang/Thread") ||
				filePath.equals("java/lang/Throwable") ||
				filePath.equals("java/lang/Class")
		) {
			return true;
		}
		
		return false;
	}

	/**
	 * Finds the first argument whose type is a non-array interface. It then writes one entry for
	 * that argument and for every later argument of interface type, and returns. For example,
	 * (int, Runnable, Comparable) gives entries 1 and 2. With no such argument, an
	 * EMPTY_PARAM_INFO is written instead.
	 */
	void dumpParamInfos(CodeOutputStream out, MethodInfo mi) {
	
	
			for (int i = 0; i < mi.aArgType.length; i ++ ) {
				TypeInfo argType = mi.aArgType[i];
				if (argType.isInterface() == false || argType.getDimension() != 0) {
					continue;
				}
				out.println("FASTIVA_DEFINE_PARAM_INFO(" + getClassName() + ", " + 
							mi.getPureName() + ", " + mi.aArgType.length + ",");
				out.println("	(" + mi.getArgmentTypes(false) + ")) {");
				for (; i < mi.aArgType.length; i ++ ) {
					argType = mi.aArgType[i];
					if (argType.isInterface() == false) {
						continue;
					}
					out.println("	{ " + i + ", FASTIVA_RAW_CLASS_CONTEXT_PTR(" + argType.getClassName() + ") },");
				}
				
				out.println("};");
				return;
			}
			out.println("FASTIVA_EMPTY_PARAM_INFO(" + getClassName() + ", " + 
					mi.getPureName() + ", " + mi.aArgType.length + ",");
	
			out.println("	(" + mi.getArgmentTypes(false) + "));");
		}
	
	/**
	 * Writes the class-import function and the class context. Core system classes, top-level
	 * classes (null super_type) and all others each use their own macro. Interfaces return after
	 * writing their context.
	 */
	public void dumpImportClassFunc(PrintStream out) throws IOException {
		if (isForienClass()) return;
		
		if (isCoreSystemClass(getClassPath())) {
			out.println("FASTIVA_IMPL_SYSTEM_CLASS_IMPORT_FUNCTION(" + getClassName() + ")");
		} else if (super_type == null) {
			out.println("FASTIVA_IMPL_TOPLEVEL_CLASS_IMPORT_FUNCTION(" + getClassName() + ")");
		} else {
			out.println("FASTIVA_IMPL_CLASS_IMPORT_FUNCTION(" + getClassName() + ", " + super_type.getClassName() + ")");			
		}
		
		getDefaultConstructorFlag();
		
		if (isInterface() == false) {
			dumpImplementContext(out);
		} else if (getDefaultAnnotaionValues() != null){
			out.println("FASTIVA_BEGIN_DEFAULT_ANNOTATION_VALUE_LIST(" + getClassName() + ", " + getDefaultAnnotaionValues().size() + ")");
			for (Object defV : getDefaultAnnotaionValues()) {
				AnnotationMember anno = (AnnotationMember)defV;
				anno.validateValueType(this, null);
				StringPool.dumpAnnotationMember(out, anno.type.asClazz(), anno, true);
			}
			out.println("FASTIVA_END_DEFAULT_ANNOTATION_VALUE_LIST();");
		}
		
		int cntImpl = getValidNewImplementedInterfaceCount(true);
		if (! isForienClass() && cntImpl > 0) {
			if (this.isInterface()) { 
				out.println("JPP_BEGIN_INHERITED_INTERFACE_LIST(" + getClassName() + ")");
			} else {
				out.println("JPP_BEGIN_IMPLEMENTED_INTERFACE_LIST(" + getClassName() + ", " + aInterfacesOrg.length + ")");
			}
			
			
			
			// Foreign interfaces are skipped. An entry counts as inherited when this is an
			// interface or when the super type already implements it. Empty interfaces use their
			// own entry macro.
			for (int i = 0; i < aFullImplementedList.length; i ++) {
				ClassInfo ci = aFullImplementedList[i];
				if (ci.isForienClass()) {
					continue;
				}
				ci.printPreprocessingHeader(out);

				if (ci.isEmptyInterface()) {
					out.print("	JPP_IMPLEMENTED_EMPTY_INTERFACE_ENTRY(");
				} else if (this.isInterface() || ci.isAssignableFrom(super_type)) {
					out.print("	JPP_INHERITED_INTERFACE_ENTRY(");
				} else {
					out.print("	JPP_IMPLEMENTED_INTERFACE_ENTRY(");					
				}
				out.println(ci.getClassName() + ", " + getClassName() + ")" );

				ci.printPreprocessingFooter(out);
			}
			if (this.isInterface()) {
				out.println("JPP_END_INHERITED_INTERFACE_LIST(" + getClassName() + ")");
			} else {
				out.println("JPP_END_IMPLEMENTED_INTERFACE_LIST(" + getClassName() + ")");
			}
			out.println();
		}
		
		
		String export_type = "";
		// The Java simple name is the text after the last '/'. A path with no '/' is used whole,
		// since -1 + 1 is 0.
		String java_name = getClassPath().substring(getClassPath().lastIndexOf('/') + 1);
		out.println();
		
		if (this.isInterface() && this != Jpp.generic_type) {
			
			// The _EX variant carries the quoted Java name explicitly, and is used when that name
			// differs from getBaseName().
			if (java_name.equals(getBaseName())) {
				out.println("JPP_INIT_INTERFACE_CONTEXT("+ 
						getPackageName() + ", " + 
						getBaseName() + ", " + getQuotatedGenSig() + ")");
			} else {
				out.println("JPP_INIT_INTERFACE_CONTEXT_EX("+ 
						getPackageName() + ", " + 
						getBaseName() + ", \"" + java_name + "\", " +
						getQuotatedGenSig() + ")");
			}
		
			out.println();
			out.println();
			return;
		}
		String init_fn = "0";
		// Only a public class (bit 1) whose no-arg constructor is public gets a default init
		// thunk. Private (bit 2) and other classes only choose an export type.
		if ((getAccessFlag() & 1) != 0) {
			export_type = "PUBLIC";
			MethodInfo mi = super.findMethod(StringPool.initMethod, "()V", 0, true);
			if (mi != null && (mi.access_flags & 1) != 0) {
				init_fn = "JPP_DEFAULT_INIT_THUNK_NAME(" + getClassName() + ")";
			}
		} else if ((getAccessFlag() & 2)!= 0) {
			export_type = "PRIVATE";
		} else {
			export_type = "INTERNAL";
		}
		// init_fn is either the literal "0" or a newly concatenated string, so the reference
		// comparison tells the two cases apart.
		if (init_fn != "0") {
			Jpp.Assert(isEnum() == false);
			out.println("JPP_IMPL_DEFAULT_INIT_THUNK(" + getClassName() + ")");
		}
		
		if (isEnum()) {
			out.println("JPP_INIT_ENUM_CONTEXT("+
					getPackageName() + ", " + 
					getBaseName() + ", " +
					"\"" + java_name + "\", " +
					 getQuotatedGenSig() + ")");
		} else if (this == Jpp.object_type) {
			out.println("JPP_INIT_ROOT_OBJECT_CONTEXT("+ 
					getPackageName() + ", " + 
					getBaseName() + ", " + init_fn + 
					", \"" + java_name + "\")");
		} else if (init_fn == "0" && java_name.equals(getBaseName())) {
			out.println("JPP_INIT_INSTANCE_CONTEXT("+ 
					getPackageName() + ", " + 
					getBaseName() + ", " + 
					getQuotatedGenSig() + ")");
		} else {
			out.println("JPP_INIT_INSTANCE_CONTEXT_EX("+ 
					getPackageName() + ", " + 
					getBaseName() + ", " + init_fn +
					", \"" + java_name + "\", " +
					 getQuotatedGenSig() + ")");
				
		}
		out.println();
	}
	
	/**
	 * Writes the preimported-class list, with the static-context names first and then the instance
	 * ones. It also writes the JNI method, field and nesting information, which exists only when
	 * JPP_JNI_EXPORT_LEVEL is above 0.
	 */
	void dumpJniInfo(PrintStream out) throws IOException {
		if (isForienClass()) return;
		
		if (staticRefInInstance.size() + staticRefInStatic.size() != 0) {
			out.println("JPP_BEGIN_PREIMPORTED_CLASSES_IN_INSTANCE(" + getClassName() + ")");
			for (Object name : staticRefInStatic.values()) {
				out.println("	JPP_PREIMPORTED_CLASS_IN_INSTANCE(" + name + ")");
			}
			for (Object name : staticRefInInstance.values()) {
				out.println("	JPP_PREIMPORTED_CLASS_IN_INSTANCE(" + name + ")");
			}
			out.println("JPP_END_PREIMPORTED_CLASSES_IN_INSTANCE(" + getClassName() + ")");
		} else {
			out.println("JPP_EMPTY_PREIMPORTED_CLASSES_IN_INSTANCE(" + getClassName() + ")");
		}
		out.println();

		out.println("#if !(JPP_JNI_EXPORT_LEVEL > 0)");
		out.println("	FASTIVA_DECL_NULL_JNI_INFO(" + getClassName() + ")");
		out.println("#else");
		
		if (aMethod.length == 0) {
			out.println("	static const int aMethodInfo_" + getClassName() + "$ = 0;");
		} else {
			out.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out.println("	#include <fastiva/preprocess/jni_method_info.h>");
			out.println("	#include \"" + getFilePath() + ".hpp\"");
			out.println("	#include <fastiva/preprocess/epilog.h>");			
			out.println();
		}
		if (aMemberField.length == 0 && aStaticField.length == 0) {
			out.println("	static const int aFieldInfo_" + getClassName() + "$ = 0;");
		} else {
			out.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out.println("	#include <fastiva/preprocess/jni_field_info.h>");
			out.println("	#include \"" + getFilePath() + ".hpp\"");
			out.println("	#include <fastiva/preprocess/epilog.h>" );
			out.println();
		}
		
		out.println("	FASTIVA_DECL_JNI_INFO2(" + getClassName() + ") ");
		// The nesting list starts with the declaring type (or 0), then lists each declared inner
		// type, and ends with a terminating 0.
		if (declaring_type == null) {
			out.println("		0,");
		} else {
			out.println("		FASTIVA_RAW_CLASS_CONTEXT_PTR(" + declaring_type.getClassName() + "),");		
		}
		if (declared_types != null) {
			for (int i = 0; i < declared_types.length; i ++) {
				out.println("		FASTIVA_RAW_CLASS_CONTEXT_PTR(" + 
						declared_types[i].getClassName() + "),");				
			}
		}
		out.println("		0");
		out.println("	};");
		out.println("#endif");
		out.println();
	}

	/**
	 * Follows the first parent interface repeatedly, down to an interface that has no parents, and
	 * returns that interface's method count rather than a sum. For example, for C extends B
	 * extends A, the result is A's count.
	 */
	private int getInterfaceMethodCount(ClassInfo ci) {
		int cntMethod = ci.aMethod.length;
		for ( ; ci.aFullImplementedList.length > 0; ) {
			ci = ci.aFullImplementedList[0];
			cntMethod = ci.aMethod.length;
		}
		
		return cntMethod;
	}
	
	/**
	 * Counts the interfaces in aNewInterfaces, leaving out foreign ones and, when the flag is
	 * false, empty ones.
	 */
	int getValidNewImplementedInterfaceCount(boolean includeEmplyInterface) {
		int i;
		int cntImpl = 0;
		for (i = 0; i < aNewInterfaces.length; i ++) {
			ClassInfo ci = aNewInterfaces[i];
			if (includeEmplyInterface == false && ci.isEmptyInterface()) {
				continue;
			}
			if (ci.isForienClass()) {
				continue;
			}
				cntImpl ++;
		}
		
		return cntImpl;
	}

	/**
	 * Writes nothing but a blank line when there is no non-empty, non-foreign new interface.
	 * Otherwise it writes an interface_impl pass outside dalvik mode, then an init_ivtable pass
	 * with one slot table per non-empty interface. Empty interfaces still get their condition
	 * guards, with no table inside.
	 */
	private void dumpImplementContext(PrintStream out) throws IOException {
		int i, cntImpl = 0;
		ClassInfo ci;
	
		cntImpl = getValidNewImplementedInterfaceCount(false);
		if (cntImpl == 0) {
			out.println();
			return;
		}
		out.println();
		
		if (Jpp.dalvik == false && getValidNewImplementedInterfaceCount(false) > 0) {
			out.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
			out.println("#include <fastiva/preprocess/interface_impl.h>");
			for (i = 0; i < aNewInterfaces.length; i ++) {
				ci = aNewInterfaces[i];
				if (ci.isEmptyInterface() || ci.isForienClass()) {
					continue;
				}
				ci.printPreprocessingHeader(out);
				out.println("		#include <" + ci.getClassPath() + ".hpp>");
				ci.printPreprocessingFooter(out);
			}
			out.println("#include <fastiva/preprocess/epilog.h>");
			out.println();
		}
		out.println("#define FASTIVA_PREPROCESS_CLASS " + getClassName());
		out.println("#include <fastiva/preprocess/init_ivtable.h>");
		
		for (i = 0; i < aNewInterfaces.length; i ++) {
			ci = aNewInterfaces[i];
			if (ci.isForienClass()) {
				continue;
			}
			ci.printPreprocessingHeader(out);			
			if (ci.isEmptyInterface() == false ) {
				out.println("	JPP_BEGIN_INTERFACE_SLOT_TABLE(" + ci.getClassName() + ", " + getClassName() + ")");
				out.println("		#include <" + ci.getFilePath() + ".hpp>");
				out.println("	JPP_END_INTERFACE_SLOT_TABLE(" + ci.getClassName() + ", " + getClassName() + ")");
			}
			ci.printPreprocessingFooter(out);						
		}
		out.println("#include <fastiva/preprocess/epilog.h>");
		out.println();
	}

	/**
	 * Writes one implemented-interface entry for every non-foreign interface in the full list,
	 * each inside its own condition guard.
	 */
	private void dumpImplementSlot(PrintStream out) throws IOException {
		int i;
		ClassInfo ci;
		
		for (i = 0; i < aFullImplementedList.length; i ++) {
			ci = aFullImplementedList[i];
			if (ci.isForienClass()) {
				continue;
			}
			ci.printPreprocessingHeader(out);
			out.println("	JPP_IMPLEMENTED_INTERFACE_ENTRY(" + ci.getClassName() + ", " + getClassName() + ")");
			ci.printPreprocessingFooter(out);						
		}
		
	}				


	/**
	 * Returns true when this class, or any superclass reached through super_type, has exactly the
	 * given class path.
	 */
	public boolean isApplet(String superClassPath) {
		for (Clazz ci = this; ci != null; ci = ci.super_type) {
			if (ci.getClassPath().equals(superClassPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the public/private bits (mask 3) of the no-arg constructor. For example, a public
	 * constructor gives 1. Interfaces, and classes without such a constructor, give 2.
	 */
	int getDefaultConstructorFlag() {
		if ( isInterface() == false) {
			MethodInfo mi = super.findMethod(StringPool.initMethod, "()V", 0, true);
			if (mi != null) {
				return mi.access_flags & 3;
			}
		} 

		return 2;
	}
	
	/**
	 * Prints Java field declarations, statics first, for fields marked as Java proxies. init()
	 * runs first so that the field arrays are populated.
	 */
	public void dumpForienClassFields(PrintStream out) throws IOException {
		init();
		
		for (FieldInfo fi : aStaticField) {
			if (fi.isJavaProxy() == false) {
				continue;
			}
			out.print("	public static ");
			out.print(fi.getValueType().getJavaName());
			out.print(' ');
			out.print(fi.getPureName());
			out.println(";");
		}
		
		for (FieldInfo fi : aMemberField) {
			if (fi.isJavaProxy() == false) {
				continue;
			}
			out.print("	public ");        
			out.print(fi.getValueType().getJavaName());
			out.print(' ');
			out.print(fi.getPureName());
			out.println(";");
		}
	}

	public boolean isNativeStub() {
		if (this.getLoadState() == 5) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the class's own array, not a copy, so changes made by the caller are seen by every
	 * dump method.
	 */
	public MethodInfo[] getDeclaredMethods() {
		return aMethod;
	}

	public boolean hasNativeMethods() {
		for (MethodInfo mi : aMethod) {
			if (mi.isNativeMethod()) {
				return true;
			}
		}
		return false;
	}
	
	public void validateImplementations() {
	}
}
