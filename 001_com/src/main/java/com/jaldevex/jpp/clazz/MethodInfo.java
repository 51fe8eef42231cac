/*
 * Models one method of a parsed class file and turns it into generated C++ and JNI text. The
 * constructors resolve the descriptor, throws list and code attribute, and derive the C++ function
 * name. Later passes set the overridden method, the redirection and extra flags in access_flags.
 * The dump methods then read all of this to write the .hpp table line, the function body, JNI
 * thunks and Java proxy calls. A shared static table tracks how deep a VM call-stack query reaches
 * through each method: it is loaded from a list, spread through the call graph when first asked
 * for, and written back.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.util.CodeOutputStream;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A method of a class file. setSignature runs inside the MemberRef constructor, before the field
 * initializers of this class would run, so no instance field here has an initializer.
 */
public class MethodInfo extends MemberRef {
	/**
	 * Set by makeVirtual; while set, initOverridingInfo never marks the method pure final, even
	 * when it is final or private.
	 */
	private static final int ACC_NOT_FINAL = 0x10000;
	/**
	 * Set by initOverridingInfo for a final or private method that overrides nothing, and cleared
	 * again by makeVirtual.
	 */
	private static final int ACC_PURE_FINAL = 0x400000;
	/**
	 * Set once by markExportedNativeMethod, which reports whether this was its first call.
	 */
	private static final int ACC_EXPORTED_NATIVE_METHOD = 0x2000000;
	private static final int ACC_CONDITIONAL_IMPL = 0x4000000;
	// Set by markFastivaInline(true): callers call the VM function of the native directly.
	private static final int ACC_HIDDEN_NATIVE = 0x8000000;

	/**
	 * Upper bound on the bytecode length, as given by CodeAttribute.getCodeLength, of a method
	 * body that isInline accepts.
	 */
	private static final int MAX_INLINE_CODE_LENGTH = 32;

	/**
	 * Both list readers and dumpIndirectVMStackCallMethods use this charset, so the list bytes do
	 * not depend on the platform default.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	// VM call-stack depths read from indirectVMStackCallMethods.lst, by method key.
	private static HashMap<String, Integer> loadedStackDepths = new HashMap<String, Integer>();
	// Methods of this run with a depth above 0, by method key; written back by
	// dumpIndirectVMStackCallMethods.
	private static TreeMap<String, Integer> indirectVMStackCallMethods = new TreeMap<String, Integer>();
	/**
	 * Highest depth seen, either loaded or set in this run; resolveStackDepth searches no more
	 * than this many call levels.
	 */
	private static int maxVMStackDepth;

	/**
	 * Filled by setSignature from the parameter part of the descriptor, one entry per declared
	 * parameter.
	 */
	public TypeInfo[] aArgType;
	public Clazz[] aThrowsType;
	public CodeAttribute codeAttr;
	/**
	 * Compared with 185 in isReplacedByRedirection; a redirected method with that value still gets
	 * its own function.
	 */
	public int redirectCommand;
	int cntOverloading;
	int idxOverloading;
	MethodInfo renamedRedirectedMethod;
	String jniBridge;

	/**
	 * fullSig and paramSig are interned, so matches and the callers of getFullSignature can
	 * compare them by identity.
	 */
	private String fullSig;
	private String paramSig;
	private String plainName;
	private String cppFuncName;
	/**
	 * Once true, plainName and cppFuncName are no longer derived from the pure name, and
	 * overriding methods copy them in syncPatchedName.
	 */
	private boolean namePatched;

	private MethodInfo superMethod;
	private MethodInfo redirection;

	private boolean notInline;
	private boolean hasConditionalBranch;
	private boolean hasMethodCall_ForienClassRutrns;
	private boolean aliasRegistered;

	private Vector localImportedTypes;
	private Vector localImportedMethodCalls;

	/**
	 * Fixed at construction and never updated; isInline, resolveCallerStackDepth and scanCalls
	 * read it because a parse changes what the code attribute reports.
	 */
	private boolean hasExceptionTable;
	private boolean callsScanned;
	/**
	 * 0 until resolved; stackDepthResolved means the value is final, and stackDepthLookedUp means
	 * the loaded list has already been consulted.
	 */
	private int vmStackDepth;
	private boolean stackDepthResolved;
	private boolean stackDepthLookedUp;

	public MethodInfo(ClassInfo ci, DataInputStream data_is) throws IOException {
		// The MemberRef constructor calls setSignature, so aArgType and the value type already
		// exist at this point; the attributes are read afterwards.
		super(ci, data_is);
		super.readAttributes(data_is);

		Clazz[] exceptions = null;
		// When the class file has several Code or Exceptions attributes, the last of each kind
		// wins.
		for (int i = 0; i < aAttribute.length; i++) {
			Attribute attr = aAttribute[i];
			if (attr instanceof CodeAttribute) {
				codeAttr = (CodeAttribute)attr;
			} else if (attr instanceof ExceptionsAttribute) {
				exceptions = ((ExceptionsAttribute)attr).aException;
			}
		}
		// A method without an Exceptions attribute is treated as throwing the runtime throwables
		// from Jpp.
		aThrowsType = exceptions != null ? exceptions : Jpp.aRuntimeThrowable;
		// hasTryStatement is false for a table that a parse has marked synchronized, so it is asked
		// here, before any parse, when it still tells whether the method has an exception table.
		hasExceptionTable = codeAttr != null && codeAttr.hasTryStatement();
		// Must run after the super constructor, because initNames reads getPureName.
		initNames();
	}

	/**
	 * A method that is referenced but not declared; marked like the unknown fields of FieldInfo.
	 */
	public MethodInfo(ClassInfo ci, String name, String full_sig) {
		super(ci, name, full_sig);
		// A placeholder like this has no code attribute, so isInline is false for it and dump
		// writes a forwarding body or an abstract-method error.
		access_flags = 0x80000001;
		aThrowsType = Jpp.aRuntimeThrowable;
		initNames();
	}

	/**
	 * A copy of ref declared in ci, with accFlags added to ref's flags. A null valueType keeps
	 * ref's value type.
	 */
	public MethodInfo(ClassInfo ci, MethodInfo ref, int accFlags, TypeInfo valueType) {
		// The value type is given to MemberRef directly, so setSignature does not run; every
		// signature-derived field is therefore copied from ref below.
		super(ci, ref, valueType != null ? valueType : ref.getValueType());
		access_flags |= accFlags;
		// The argument and throws arrays are the same array objects as ref's, so changing an
		// element changes both methods.
		aArgType = ref.aArgType;
		aThrowsType = ref.aThrowsType;
		fullSig = ref.fullSig;
		paramSig = ref.paramSig;
		plainName = ref.plainName;
		cppFuncName = ref.cppFuncName;
	}

	final TypeInfo setSignature(String sig) {
		// The last ')' splits the descriptor. For "(ILjava/lang/String;)V", paramSig is
		// "ILjava/lang/String;" and the text after it, "V", is parsed as the value type.
		int idx = sig.lastIndexOf(')');
		fullSig = sig.intern();
		paramSig = sig.substring(1, idx).intern();
		aArgType = getDeclaredClazz().getMethodArgumentTypes(paramSig);
		return getDeclaredClazz().parseValueType(sig.substring(idx + 1), null);
	}

	private void initNames() {
		String name = getPureName();
		// Compares by identity, so it matches only when getPureName returns an interned string;
		// isConstructor relies on the same thing.
		if (name == "<init>") {
			plainName = "init$";
			cppFuncName = plainName;
		} else if (name == Jpp.clinit) {
			plainName = "initStatic$";
			cppFuncName = plainName;
		} else {
			// Ordinary methods get a trailing '_' in C++, while constructors and the static
			// initializer keep the fixed names above, without '_'.
			plainName = fetchName(name);
			cppFuncName = (plainName + '_').intern();
		}
	}

	//---------------------------------------------------------------------
	// names and signatures
	//---------------------------------------------------------------------

	/**
	 * Returns name itself when it only has letters, digits, '_' and '$'; otherwise every other
	 * character is written as "_0" and four hex digits, as Clazz.makeCppName does.
	 */
	public static String fetchName(String name) {
		// The buffer is created only at the first character that needs escaping, so a name without
		// such characters is returned as the same object.
		StringBuffer sb = null;
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (Clazz.isAlphaNumeric(ch) || ch == '_' || ch == '$') {
				if (sb != null) {
					sb.append(ch);
				}
				continue;
			}
			if (sb == null) {
				sb = new StringBuffer();
				// Copies the unescaped prefix before the first bad character.
				sb.append(name, 0, i);
			}
			// Pads the hex value to four digits. For '-' (0x2d), "0002d" is cut to "002d", so
			// "a-b" becomes "a_0002db".
			String s = "000" + Integer.toHexString(ch);
			sb.append("_0");
			sb.append(s.substring(s.length() - 4));
		}
		if (sb == null) {
			return name;
		}
		return sb.toString();
	}

	public final String getFullSignature() {
		return fullSig;
	}

	public final String getParamSignature() {
		return paramSig;
	}

	public final boolean matches(String name, String paramSig) {
		// Both sides are compared by identity, so callers must pass interned strings; equal text
		// that is not interned never matches.
		if (getPureName() == name && this.paramSig == paramSig) {
			return true;
		}
		return false;
	}

	public String getNamedAndParamSig() {
		return getPureName() + '(' + paramSig + ')';
	}

	public String getCppFuncName() {
		// Before reading, takes over any name patch from the overridden method, so callers always
		// see the final name.
		syncPatchedName();
		return cppFuncName;
	}

	public String getPlainFuncName() {
		syncPatchedName();
		return plainName;
	}

	boolean isNamePatched() {
		syncPatchedName();
		return namePatched;
	}

	/**
	 * A method overriding a renamed method takes over that name, so the C++ function still
	 * overrides it.
	 */
	private void syncPatchedName() {
		// isNamePatched on the super method syncs that method first, so a rename propagates down a
		// chain of overrides, one level per call.
		if (!namePatched && superMethod != null && superMethod.isNamePatched()) {
			plainName = superMethod.plainName;
			cppFuncName = superMethod.cppFuncName;
			namePatched = true;
		}
	}

	/**
	 * Gives the method the first name of the form name + number that no other method of its class
	 * uses, like FieldInfo does for fields, and registers the alias.
	 */
	void patchConflictName() {
		// The alias starts from the escaped name without the trailing '_', which is added again at
		// the end.
		String base = fetchName(getPureName());
		MethodInfo[] methods = getDeclaredClazz().aMethod;
		String name;
		int cnt = 1;
		// Tries base1, base2 and so on. If the class already has a method whose plain name is
		// "run1", a method named run becomes "run2".
		while (true) {
			name = base + cnt;
			boolean used = false;
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getPlainFuncName().equals(name)) {
					used = true;
					break;
				}
			}
			if (!used) {
				break;
			}
			cnt++;
		}
		// Registers the alias with the string pool before the new names take effect.
		Jpp.stringPool.addConflictName(getPureName(), name);
		plainName = name;
		cppFuncName = (name + '_').intern();
		namePatched = true;
	}

	/**
	 * The method part of the JNI function name; overloaded natives add "__" and the mangled
	 * parameter signature.
	 */
	String getNativeMethodName(boolean overloaded) {
		// With overloaded set, foo(ILjava/lang/String;) becomes "foo__ILjava_lang_String_2".
		String name = mangleJniName(getPureName());
		if (overloaded) {
			name += "__" + mangleJniName(paramSig);
		}
		return name;
	}

	private static String mangleJniName(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '/':
				// Escape order follows the JNI naming scheme: '/' becomes '_', and '_', ';' and
				// '[' become "_1", "_2" and "_3"; every other non-alphanumeric character becomes
				// "_0" and four hex digits.
				sb.append('_');
				break;
			case '_':
				sb.append("_1");
				break;
			case ';':
				sb.append("_2");
				break;
			case '[':
				sb.append("_3");
				break;
			default:
				if (Clazz.isAlphaNumeric(ch)) {
					sb.append(ch);
				} else {
					String hex = "000" + Integer.toHexString(ch);
					sb.append("_0");
					sb.append(hex.substring(hex.length() - 4));
				}
			}
		}
		return sb.toString();
	}

	public String toString() {
		return getDeclaredClazz().getClassName() + "::" + getPureName() + fullSig;
	}

	/**
	 * Java form of the method as reached through c, e.g. "java.lang.String.valueOf(int)".
	 */
	public String toString(Clazz c) {
		StringBuffer sb = new StringBuffer();
		sb.append(c.getJavaName()).append('.').append(getPureName()).append('(');
		for (int i = 0; i < aArgType.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(aArgType[i].getJavaName());
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Orders methods that take a virtual table slot before all others, then by name and full
	 * signature.
	 */
	public int compareTo(MethodInfo mi) {
		// Rank 0 means the method takes a virtual table slot, so a sort puts all slot-taking
		// methods first.
		int n = getSortRank() - mi.getSortRank();
		if (n != 0) {
			return n;
		}
		n = getPureName().compareTo(mi.getPureName());
		if (n == 0) {
			// Overloads of the same name are ordered by their full descriptor, so the order is
			// stable across runs.
			n = fullSig.compareTo(mi.fullSig);
		}
		return n;
	}

	private int getSortRank() {
		// Static methods, constructors and pure final methods take no virtual table slot.
		if (isStatic() || isConstructor() || isPureFinal()) {
			return 1;
		}
		return 0;
	}

	//---------------------------------------------------------------------
	// types and argument text
	//---------------------------------------------------------------------

	/**
	 * The C++ return type. A constructor returns its object, so it is the declaring class.
	 */
	public TypeInfo getReturnValueType() {
		if (isConstructor()) {
			return getDeclaredClazz();
		}
		return getValueType();
	}

	public int getParamCount() {
		return aArgType.length;
	}

	/**
	 * Flags: 0x20 argument names, 0x40 C++ types (0x2000 with 0x40: JNI type macros), 0x400
	 * JNI argument kinds. Every item is preceded by sep; items are separated by ", " unless 0x4000
	 * is set. Names are the local variant names, numbered by stack slot from 1 in instance
	 * methods.
	 */
	public String getArguments(int flags, String sep) {
		return getArgumentText(flags, sep, 0);
	}

	/**
	 * The text of getArguments without separator text, from argument index first on. With 0x1000,
	 * reference arguments are cast to jobject, the JNI type getArgmentTypes(true) gives them.
	 */
	public String getText(int flags, int first) {
		return getArgumentText(flags, "", first);
	}

	private String getArgumentText(int flags, String sep, int first) {
		StringBuffer sb = new StringBuffer();
		// Local variable slot 0 holds the receiver of an instance method, so its first argument is
		// named from slot 1.
		int slot = isStatic() ? 0 : 1;
		int cnt = 0;
		for (int i = 0; i < aArgType.length; i++) {
			TypeInfo t = aArgType[i];
			// Arguments before first are not printed, but their slots are still counted, so the
			// printed names keep their slot numbers.
			if (i >= first) {
				// The separator goes in front of every item, while ", " goes only between items.
				// printDefinitionHeader passes "\n\t", which puts each argument on its own line.
				if (cnt++ > 0 && (flags & 0x4000) == 0) {
					sb.append(", ");
				}
				sb.append(sep);
				if ((flags & 0x400) != 0) {
					sb.append(t.getJniReturnType$());
				} else {
					if ((flags & 0x40) != 0) {
						if ((flags & 0x2000) != 0) {
							sb.append(t.getJniType$(false));
						} else {
							sb.append(t.getVariantType());
						}
						if ((flags & 0x20) != 0) {
							sb.append(' ');
						}
					}
					if ((flags & 0x20) != 0) {
						// Identity comparison works because getJniTypeName returns the literal
						// "jobject" for every non-primitive type.
						if ((flags & 0x1000) != 0 && getJniTypeName(t) == "jobject") {
							sb.append("(jobject)");
						}
						sb.append(t.getVariantName(slot, false));
					}
				}
			}
			// Advances by the stack size of the type, so a type that takes more than one slot
			// shifts the names of all later arguments.
			slot += t.getStackVariantSize();
		}
		return sb.toString();
	}

	/**
	 * The argument types separated by ", ": JNI C types when jni is set, C++ types otherwise.
	 */
	public String getArgmentTypes(boolean jni) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aArgType.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(jni ? getJniTypeName(aArgType[i]) : aArgType[i].getVariantType());
		}
		return sb.toString();
	}

	public String getJniMethodReturnType$() {
		return getJniTypeName(getReturnValueType());
	}

	private static String getJniTypeName(TypeInfo t) {
		// Every reference and array type maps to jobject. Primitives map to "j" plus the
		// lowercased JNI return type name; void is handled separately.
		if (!t.isPrimitive()) {
			return "jobject";
		}
		if (t == Jpp.void_type) {
			return "void";
		}
		return "j" + t.getJniReturnType$().toLowerCase();
	}

	/**
	 * A Java declaration of the method for the generated stub and proxy sources.
	 */
	public String getJavaJniDefinition(boolean isInterface) {
		StringBuffer sb = new StringBuffer("public ");
		if (isConstructor()) {
			String cp = getDeclaredClazz().getClassPath();
			// Constructors are named after the simple class name: whatever follows the last '/' or
			// '$' of the class path.
			sb.append(cp.substring(Math.max(cp.lastIndexOf('/'), cp.lastIndexOf('$')) + 1));
		} else {
			if (isStatic()) {
				sb.append("static ");
			}
			if (!isInterface) {
				sb.append("native ");
			}
			sb.append(getValueType().getJavaName()).append(' ').append(getPureName());
		}
		sb.append('(');
		int slot = isStatic() ? 0 : 1;
		for (int i = 0; i < aArgType.length; i++) {
			TypeInfo t = aArgType[i];
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(t.getJavaName()).append(' ').append(t.getVariantName(slot, false));
			slot += t.getStackVariantSize();
		}
		sb.append(')');
		if (isConstructor()) {
			// A constructor gets an empty body, since Java constructors cannot be native; other
			// methods end with ';'.
			sb.append(" {}");
		} else {
			sb.append(';');
		}
		return sb.toString();
	}

	//---------------------------------------------------------------------
	// flags and predicates
	//---------------------------------------------------------------------

	public final boolean isConstructor() {
		return getPureName() == "<init>";
	}

	public final boolean isSynthetic() {
		return (access_flags & 0x1000) != 0;
	}

	public final boolean isSynchronized() {
		return (access_flags & 0x20) != 0;
	}

	public final boolean isNativeMethod() {
		return (access_flags & 0x100) != 0;
	}

	/**
	 * Final and private methods cannot be overridden.
	 */
	public final boolean isFinalMethod() {
		// 0x12 is the final bit together with the private bit.
		return (access_flags & 0x12) != 0;
	}

	/**
	 * A final or private method that overrides nothing has no virtual table slot.
	 */
	public final boolean isPureFinal() {
		return (access_flags & ACC_PURE_FINAL) != 0;
	}

	void makeVirtual() {
		// Clears pure final and sets ACC_NOT_FINAL, so a later initOverridingInfo cannot mark the
		// method pure final again.
		access_flags = (access_flags & ~ACC_PURE_FINAL) | ACC_NOT_FINAL;
	}

	final boolean isPureVirtualMethod() {
		// The method is abstract and overrides nothing, so the .hpp table declares it with the
		// abstract macro.
		return (access_flags & 0x400) != 0 && superMethod == null;
	}

	/**
	 * A native whose callers call its VM function directly instead of a member function.
	 */
	public final boolean isHiddenNative() {
		// Both bits must be set: a non-native method marked by markFastivaInline(true) is not a
		// hidden native.
		return (access_flags & (0x100 | ACC_HIDDEN_NATIVE)) == (0x100 | ACC_HIDDEN_NATIVE);
	}

	public final boolean isCompilable() {
		return !isJavaProxy() && getDeclaredClazz().isCompilable();
	}

	public final boolean isConditionalImplementaionMethod() {
		return (access_flags & ACC_CONDITIONAL_IMPL) != 0;
	}

	public final boolean isExportedNativeMethod() {
		return (access_flags & ACC_EXPORTED_NATIVE_METHOD) != 0;
	}

	/**
	 * Returns true only on the first call.
	 */
	public boolean markExportedNativeMethod() {
		boolean marked = (access_flags & ACC_EXPORTED_NATIVE_METHOD) == 0;
		access_flags |= ACC_EXPORTED_NATIVE_METHOD;
		return marked;
	}

	/**
	 * Marks a method of an unknown class that is called by invokestatic.
	 */
	public void markStaticMethod() {
		access_flags |= 8;
	}

	/**
	 * A method body goes into the .inl file when it is short, has no exception table, is not
	 * synchronized and nothing in it called markNotInline. An inline body is parsed twice, once
	 * for the .cpp and once for the .inl, which only a method without exception table allows.
	 */
	public boolean isInline() {
		// Each of these tests rules out inlining before the code length is even looked at.
		if (Jpp.noInline || notInline || codeAttr == null || hasExceptionTable || isSynchronized()) {
			return false;
		}
		return codeAttr.getCodeLength() <= MAX_INLINE_CODE_LENGTH;
	}

	public void markNotInline() {
		notInline = true;
	}

	/**
	 * The class of the method gets fastiva/fastiva_<class>.inl included. With hidden set, the
	 * native is no member function: callers call its VM function, defined in that file.
	 */
	public void markFastivaInline(boolean hidden) {
		// Marks the class even when hidden is false, so the .inl file is included whenever any
		// method asks for it.
		getDeclaredClazz().hasFastivaInlineFile = true;
		if (hidden) {
			access_flags |= ACC_HIDDEN_NATIVE;
		}
	}

	boolean hasConditionalBranch() {
		return hasConditionalBranch;
	}

	public void setHasConditionalBranch(boolean b) {
		hasConditionalBranch = b;
	}

	public boolean hasMethodCall_ForienClassRutrns() {
		return hasMethodCall_ForienClassRutrns;
	}

	public void markHasMethodCall_ForienClassRutrns() {
		hasMethodCall_ForienClassRutrns = true;
	}

	boolean aliasAlreadyRegistered() {
		return aliasRegistered;
	}

	void markAliasRegistered() {
		aliasRegistered = true;
	}

	//---------------------------------------------------------------------
	// inheritance
	//---------------------------------------------------------------------

	MethodInfo getSuperMethod() {
		return superMethod;
	}

	void setSuperMethod(MethodInfo mi) {
		superMethod = mi;
	}

	public MethodInfo getRedirection() {
		return redirection;
	}

	void setRedirection(MethodInfo mi) {
		redirection = mi;
	}

	/**
	 * Links the method to the method of a super class that it overrides, which is then no longer
	 * final for the string pool. A final or private method that overrides nothing becomes pure
	 * final. The argument is not used.
	 */
	void initOverridingInfo(boolean checkGeneric) {
		// Only the superclass chain is searched, not interfaces, so an implemented interface
		// method is never set as superMethod here.
		MethodInfo m = findOverriddenClassMethod();
		if (m != null) {
			superMethod = m;
			Jpp.stringPool.addNonFinalMethod(m);
		}
		// A final or private method that overrides something keeps its slot and is not marked pure
		// final.
		if (superMethod == null && isFinalMethod() && (access_flags & ACC_NOT_FINAL) == 0) {
			access_flags |= ACC_PURE_FINAL;
		}
	}

	/**
	 * The nearest method of the super classes with the same name and descriptor that has a
	 * virtual table slot and that this method may override.
	 */
	private MethodInfo findOverriddenClassMethod() {
		ClassInfo ci = getDeclaredClazz();
		if (ci.isInterface()) {
			return null;
		}
		// m.isPureFinal below is only set after m's own initOverridingInfo has run.
		ClassInfo superClass = ci.getInitializedSuperType();
		if (superClass == null) {
			return null;
		}
		// findMethod searches the super class and its ancestors, so m is the nearest method with
		// this name and descriptor.
		MethodInfo m = superClass.findMethod(getPureName(), fullSig, ClassInfo.SELF_AND_SUPER_INSTANCE, true);
		if (m == null || m.isPureFinal() || !isOverriding(m, true)) {
			return null;
		}
		return m;
	}

	boolean isOverriding() {
		return superMethod != null;
	}

	/**
	 * Whether this method overrides or implements m, a method of the same name and signature
	 * higher in the hierarchy. With checkAccess, private methods, package methods of another
	 * package, and interface methods implemented by a non-public method do not count.
	 */
	boolean isOverriding(MethodInfo m, boolean checkAccess) {
		// Static methods never override and are never overridden.
		if (m == null || isStatic() || m.isStatic()) {
			return false;
		}
		if (checkAccess) {
			if ((m.access_flags & 2) != 0) {
				return false;
			}
			// 5 is the public bit together with the protected bit; with neither set, m is
			// package-private and is inherited only within its own package.
			if ((m.access_flags & 5) == 0
					&& m.getDeclaredClazz().getPackageName() != getDeclaredClazz().getPackageName()) {
				return false;
			}
			if (m.getDeclaredClazz().isInterface() && (access_flags & 1) == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether m is among the methods this method overrides, directly or through its super methods.
	 */
	boolean isOverriddenMethod(MethodInfo m) {
		// Walks the whole chain upwards, so a method overridden two levels up also counts.
		for (MethodInfo s = superMethod; s != null; s = s.superMethod) {
			if (s == m) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The class whose implementation a direct call uses; a method flagged 0x40000 uses the class
	 * of its super method, as ClassInfo.getInvokeTarget does.
	 */
	public Clazz getInvokableClazz() {
		if ((access_flags & 0x40000) != 0 && superMethod != null) {
			return superMethod.getDeclaredClazz();
		}
		return getDeclaredClazz();
	}

	//---------------------------------------------------------------------
	// body bookkeeping
	//---------------------------------------------------------------------

	CodeAttribute getCodeAttribute() {
		return codeAttr;
	}

	/**
	 * Keeps the class of type, or of its elements for an array; primitives and the null type are
	 * left out.
	 */
	public void addLocalImportedType(TypeInfo type) {
		// An array type is reduced to its base type, so int[][] is dropped as a primitive and
		// String[] records String.
		type = type.getBaseType();
		if (type.isPrimitive() || type == Jpp.null_type) {
			return;
		}
		if (localImportedTypes == null) {
			localImportedTypes = new Vector();
		}
		// Vector.contains is a linear search; the list stays small and duplicate-free, in the
		// order the types were first seen.
		if (!localImportedTypes.contains(type)) {
			localImportedTypes.addElement(type);
		}
	}

	Enumeration getLocalImportedTypes() {
		if (localImportedTypes == null) {
			return Collections.emptyEnumeration();
		}
		return localImportedTypes.elements();
	}

	/**
	 * Records a method called by the body.
	 */
	public void addLocalImportedMethodCallTypes(MethodInfo mi) {
		if (localImportedMethodCalls == null) {
			localImportedMethodCalls = new Vector();
		}
		// Any non-null list, even one still empty, is taken by scanCalls as proof that the calls
		// are already known.
		if (!localImportedMethodCalls.contains(mi)) {
			localImportedMethodCalls.addElement(mi);
		}
	}

	Enumeration getLocalImportedMethodCallTypes() {
		if (localImportedMethodCalls == null) {
			return Collections.emptyEnumeration();
		}
		return localImportedMethodCalls.elements();
	}

	//---------------------------------------------------------------------
	// output
	//---------------------------------------------------------------------

	/**
	 * A method redirected to another one, other than an interface stub (redirectCommand 185), gets
	 * no C++ function of its own: code/Method binds calls to the redirection, and ClassFile writes
	 * a slot alias where the return types differ.
	 */
	private boolean isReplacedByRedirection() {
		return redirection != null && redirectCommand != 185;
	}

	/**
	 * Flags 0 writes only the body statements (the static initializer inside initStatic$); any
	 * other value writes the whole function, marked inline when 4096 is set. A method without code
	 * gets a body that forwards to its redirection or throws AbstractMethodError.
	 */
	void dump(PrintStream out, int flags) throws Throwable {
		if (flags == 0) {
			// The flags 0 path assumes codeAttr is non-null and writes no header, because the
			// caller provides the enclosing function.
			codeAttr.dump(new CodeOutputStream(this, out, 0), CPP, false);
			return;
		}
		// A redirected method writes nothing, and neither does dumpDeclaration2 for it, so its
		// declaration and definition stay in step.
		if (isReplacedByRedirection()) {
			return;
		}
		printPreprocessingHeader(out);
		if (codeAttr == null) {
			printDefinitionHeader(out, getDeclaredClazz(), null);
			out.print('\t');
			if (redirection != null) {
				// With a redirection, the call goes to that method's C++ function on self cast to
				// the redirection's class, returning its value unless this method returns void.
				if (getReturnValueType() != Jpp.void_type) {
					out.print("return ");
				}
				out.println("((" + redirection.getDeclaredClazz().getVariantType() + ")self)->"
						+ redirection.getCppFuncName() + "(" + getArguments(0x20, "") + ");");
			} else {
				out.println("JPP_THROW_ABSTRACT_METHOD_ERROR();");
			}
			out.println("}");
		} else {
			if ((flags & 4096) != 0) {
				out.print("inline ");
			}
			// Writes only the return type and qualified name; the code attribute's dump writes the
			// parameter list and the body.
			out.print(getReturnValueType().getVariantType() + " " + getQualifiedCppFuncName(getDeclaredClazz()));
			codeAttr.dump(new CodeOutputStream(this, out, 0), CPP, true);
		}
		printPreprocessingFooter(out);
	}

	/**
	 * Static methods belong to the class object <class>_C$, instance methods to <class>_I$ and
	 * take the object as first argument self.
	 */
	private String getQualifiedCppFuncName(Clazz cf) {
		// Example: a static method clamp of class Foo gives "Foo_C$::clamp_", and an instance one
		// gives "Foo_I$::clamp_".
		return cf.getClassName() + (isStatic() ? "_C$::" : "_I$::") + getCppFuncName();
	}

	/**
	 * Writes the function header up to "{". With a name prefix the function is the prefixed VM
	 * function of the native instead of the member function.
	 */
	void dumpDefinition(PrintStream out, ClassFile cf, String namePrefix) {
		printDefinitionHeader(out, cf, namePrefix);
	}

	private void printDefinitionHeader(PrintStream out, Clazz cf, String namePrefix) {
		out.print(getReturnValueType().getVariantType());
		out.print(' ');
		if (namePrefix == null) {
			out.print(getQualifiedCppFuncName(cf));
		} else {
			// The prefix and the hidden-native prefix replace the class qualifier, so the header
			// declares a free function rather than a member function.
			out.print(namePrefix + Jpp.getHiddenNativePrefix(this) + getCppFuncName());
		}
		out.print('(');
		// Instance methods get self, typed as cf, as the first parameter; the ", " is written only
		// when more arguments follow.
		if (!isStatic()) {
			out.print("\n\t" + cf.getVariantType() + " self");
			if (aArgType.length > 0) {
				out.print(", ");
			}
		}
		// 0x60 gives type and name for each argument, each on its own line.
		out.print(getArguments(0x60, "\n\t"));
		out.println("\n) {");
	}

	/**
	 * Writes the line of the method in the .hpp table, in the form FieldInfo.dumpDeclaration uses
	 * for fields. The last argument is not used.
	 */
	void dumpDeclaration2(PrintStream out, ClassFile cf, boolean isHeader, boolean first) throws IOException {
		if (isReplacedByRedirection()) {
			return;
		}
		printPreprocessingHeader(out);
		out.print('\t');
		out.print(getDeclarationMacro());
		if (isHeader) {
			// A header line uses the macro with suffix 2 and stops after the argument types; the
			// full form adds the class, flags, generic signature, annotations, name and
			// descriptor.
			out.print("2(");
		} else {
			out.print("(");
		}
		out.print(Clazz.getCppAccessDeclaration(access_flags, 0, true));
		out.print(", " + getCppFuncName());
		out.print(", " + getReturnValueType().getJniType$(false));
		out.print(", " + aArgType.length);
		out.print(", (" + getArguments(0x40, "") + ")");
		if (isHeader) {
			out.println(")");
		} else {
			out.print(", " + cf.getClassName() + ", (");
			// Each flag appends its macro followed by " | ", and the leading 0 written next closes
			// the expression, so "ACC_FINAL$ | 0" is valid C++.
			if ((access_flags & 0x10) != 0) out.print("ACC_FINAL$ | ");
			if ((access_flags & 0x20) != 0) out.print("ACC_SYNCHRONIZED$ | ");
			if ((access_flags & 0x40) != 0) out.print("ACC_BRIDGE$ | ");
			if ((access_flags & 0x80) != 0) out.print("ACC_VARARGS$ | ");
			if ((access_flags & 0x100) != 0) out.print("ACC_NATIVE$ | ");
			if ((access_flags & 0x400) != 0) out.print("ACC_ABSTRACT$ | ");
			if ((access_flags & 0x800) != 0) out.print("ACC_STRICTFP$ | ");
			if ((access_flags & 0x1000) != 0) out.print("ACC_SYNTHETIC$ | ");
			String genSig = getGenericSignature();
			if (genSig == null) {
				out.print("0, 0");
			} else {
				out.print("0, \"" + genSig + "\"");
			}
			out.print(", " + super.getAnnotationsId());
			out.println(", \"" + getPureName() + "\", \"" + fullSig + "\"))");
		}
		printPreprocessingFooter(out);
	}

	private String getDeclarationMacro() {
		// The tests run in this order, so a static method of a Java proxy still gets the
		// unknown-method macro, and a constructor is never checked for final or override.
		if (isJavaProxy()) {
			return "FASTIVA_UNKNOWN_METHOD";
		}
		if (isStatic()) {
			return "FASTIVA_METHOD_STATIC";
		}
		if (isConstructor()) {
			return "FASTIVA_METHOD_CONSTRUCTOR";
		}
		if (isPureFinal()) {
			return "FASTIVA_METHOD_FINAL";
		}
		if (isPureVirtualMethod()) {
			return "FASTIVA_METHOD_ABSTRACT";
		}
		// Repeats the superclass search instead of reading superMethod.
		if (findOverriddenClassMethod() != null) {
			return "FASTIVA_METHOD_OVERRIDE";
		}
		return "FASTIVA_METHOD";
	}

	/**
	 * Writes <class>_C$::new$, which allocates an object and runs this constructor on it. The int
	 * argument is not used.
	 */
	void dumpStaticConstructor(PrintStream out, int flags) throws IOException {
		Clazz c = getDeclaredClazz();
		printPreprocessingHeader(out);
		out.print(c.getVariantType() + " " + c.getClassName() + "_C$::new$(");
		out.print(getArguments(0x60, "\n\t"));
		out.println("\n) {");
		// A constructor returns its own object (see getReturnValueType), so new$ returns what
		// init$ returns for the freshly allocated object.
		out.print("\treturn " + c.getClassName() + "_I$::" + getCppFuncName() + "(FASTIVA_ALLOC(" + c.getClassName() + ")");
		if (aArgType.length > 0) {
			out.print(", " + getArguments(0x20, ""));
		}
		out.println(");");
		out.println("}");
		out.println();
		printPreprocessingFooter(out);
	}

	/**
	 * Writes the JNI function registered as <base>__<cppFuncName><suffix>; it calls the method
	 * with the JNI arguments.
	 */
	void dumpJniThunk(PrintStream out, String suffix) {
		String ret = getJniMethodReturnType$();
		out.print("static " + ret + " JNICALL " + getDeclaredClazz().getBaseName() + "__" + getCppFuncName() + suffix);
		// Static thunks receive the class as jclass, instance thunks the receiver as jobject; both
		// are named self and passed on as the first argument.
		out.print("(JNIEnv* pEnv, " + (isStatic() ? "jclass" : "jobject") + " self");
		int slot = isStatic() ? 0 : 1;
		for (int i = 0; i < aArgType.length; i++) {
			TypeInfo t = aArgType[i];
			out.print(", " + getJniTypeName(t) + " " + t.getVariantName(slot, false));
			slot += t.getStackVariantSize();
		}
		out.println(") {");
		out.print('\t');
		// ret is a literal returned by getJniTypeName, so the identity test against "void" works.
		if (ret != "void") {
			out.print("return ");
		}
		out.print("JPP_INVOKE_FROM_JNI(" + ret + ", " + getDeclaredClazz().getClassName() + ", " + getCppFuncName() + ", (self");
		if (aArgType.length > 0) {
			out.print(", " + getArguments(0x20, ""));
		}
		out.println("));");
		out.println("}");
	}

	/**
	 * Writes a member function of a Java proxy class that calls the Java method through JNI.
	 */
	void dumpForienClassMethod(ClassFile cf, PrintStream out) throws IOException {
		printPreprocessingHeader(out);
		printDefinitionHeader(out, cf, null);
		out.print('\t');
		if (getReturnValueType() != Jpp.void_type) {
			out.print("return ");
		}
		out.print("JPP_INVOKE_JAVA_METHOD(" + getReturnValueType().getVariantType() + ", \"" + getPureName() + "\", \""
				+ fullSig + "\", (" + (isStatic() ? "this" : "self"));
		if (aArgType.length > 0) {
			// 0x1020 gives names only, with reference arguments cast to jobject for the JNI call.
			out.print(", " + getText(0x1020, 0));
		}
		out.println("));");
		out.println("}");
		printPreprocessingFooter(out);
	}

	//---------------------------------------------------------------------
	// VM call-stack depth
	//---------------------------------------------------------------------

	/**
	 * How many more calls up the stack a VM stack query reaching this method looks: set for the
	 * VMStack methods by ClassInfo.markCallStackMethods, one less for each call level above them.
	 * 0 means the method is an ordinary caller, and CodeAttribute.dump then pushes its class.
	 * CodeAttribute.dump asks after it parsed the body, so the calls of the body are known then.
	 */
	int getCallerStackDepth() {
		if (!stackDepthResolved) {
			// The first call resolves the depth; later calls return the stored value, even when
			// more calls become known afterwards.
			resolveStackDepth();
		}
		return vmStackDepth;
	}

	void setVMCallStackDepth(int depth) {
		// Marking the depth as looked up and resolved stops the loaded list and the call-graph
		// search from changing a depth set explicitly.
		stackDepthLookedUp = true;
		stackDepthResolved = true;
		setStackDepth(depth);
	}

	private void setStackDepth(int depth) {
		vmStackDepth = depth;
		if (depth > 0) {
			// Only positive depths are recorded, so the written list holds only methods that take
			// part in a stack query.
			indirectVMStackCallMethods.put(getMethodKey(), Integer.valueOf(depth));
			if (depth > maxVMStackDepth) {
				maxVMStackDepth = depth;
			}
		}
	}

	private int getKnownStackDepth() {
		if (!stackDepthLookedUp) {
			stackDepthLookedUp = true;
			// Consults the loaded list at most once per method. A hit also marks the depth
			// resolved, so resolveStackDepth returns at once for it.
			if (!loadedStackDepths.isEmpty()) {
				Integer depth = loadedStackDepths.get(getMethodKey());
				if (depth != null) {
					vmStackDepth = depth.intValue();
					stackDepthResolved = true;
				}
			}
		}
		// Returns 0 for a method that is neither listed nor resolved yet, and such a callee then
		// adds nothing to its callers.
		return vmStackDepth;
	}

	private String getMethodKey() {
		// The same key format as the list lines, e.g. "java/lang/Foo.bar(I)V"; the class path
		// keeps its '/' separators.
		return getDeclaredClazz().getClassPath() + '.' + getPureName() + fullSig;
	}

	/**
	 * Resolves the depth before the body is dumped. A method with an exception table cannot be
	 * scanned (see scanCalls), so it is resolved when its dump asks for the depth.
	 */
	void resolveCallerStackDepth() {
		if (!hasExceptionTable) {
			// A method with an exception table is left until its own dump parses the body and asks
			// for the depth.
			getCallerStackDepth();
		}
	}

	/**
	 * A method that calls, k calls deep, a method of known depth d gets depth d - k when that is
	 * above its own. Methods whose calls are not known are not followed.
	 */
	private void resolveStackDepth() {
		int depth = getKnownStackDepth();
		if (stackDepthResolved) {
			return;
		}
		// Set before the search, so a nested request for this method during the scan returns the
		// current value instead of searching again.
		stackDepthResolved = true;

		ArrayList<MethodInfo> visited = new ArrayList<MethodInfo>();
		ArrayList<MethodInfo> level = new ArrayList<MethodInfo>();
		visited.add(this);
		level.add(this);
		// The search stops before level maxVMStackDepth: a callee that deep has d at most 0 and
		// can never raise depth.
		for (int k = 1; k < maxVMStackDepth && !level.isEmpty(); k++) {
			ArrayList<MethodInfo> next = new ArrayList<MethodInfo>();
			for (MethodInfo m : level) {
				if (!m.scanCalls()) {
					continue;
				}
				for (Enumeration e = m.getLocalImportedMethodCallTypes(); e.hasMoreElements(); ) {
					MethodInfo callee = (MethodInfo)e.nextElement();
					// Each method is visited once, at the smallest number of calls that reaches
					// it, which also keeps call cycles from looping.
					if (visited.contains(callee)) {
						continue;
					}
					visited.add(callee);
					next.add(callee);
					// Example: with maxVMStackDepth 3, a direct callee of depth 3 gives 2; a
					// callee of depth 3 two calls away gives 1. The largest value wins.
					int d = callee.getKnownStackDepth() - k;
					if (d > depth) {
						depth = d;
					}
				}
			}
			level = next;
		}
		setStackDepth(depth);
	}

	/**
	 * Makes the calls of the body known, by scanning the bytecode when no dump has parsed it yet;
	 * false when they cannot be known here. Parsing changes the exception tables of a method
	 * (Parser calls adjustBound and setSynchronized on them), so a method that has any is only
	 * parsed by its dump. Methods of the core library are not scanned outside a libcore run; their
	 * depths come from the loaded list.
	 */
	private boolean scanCalls() {
		// Calls are already known when an earlier scan ran or a dump's parse recorded them.
		if (callsScanned || localImportedMethodCalls != null) {
			return true;
		}
		if (codeAttr == null || hasExceptionTable
				|| (!Jpp.generateLibcore && getDeclaredClazz().getLoadState() == 1)) {
			return false;
		}
		// Set before parsing, so a parse that throws is never attempted again; the method then
		// counts as having no calls.
		callsScanned = true;
		MethodInfo prev = Jpp.current_method;
		// The parse records calls on Jpp.current_method; the previous value is restored even when
		// the parse throws.
		Jpp.current_method = this;
		try {
			codeAttr.parse();
		} finally {
			Jpp.current_method = prev;
		}
		return true;
	}

	/**
	 * Reads lines "classPath.name(descriptor) depth" as written by dumpIndirectVMStackCallMethods.
	 */
	public static void loadIndirectVMStackCallMethods(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF8));
		String line;
		while ((line = readListLine(reader)) != null) {
			// The depth follows the last space, since descriptors contain no spaces; a line
			// without a valid number throws NumberFormatException.
			int idx = line.lastIndexOf(' ');
			int depth = Integer.parseInt(line.substring(idx + 1));
			loadedStackDepths.put(line.substring(0, idx), Integer.valueOf(depth));
			// Raises the search bound, so resolveStackDepth looks as many levels deep as the
			// largest loaded depth needs.
			if (depth > maxVMStackDepth) {
				maxVMStackDepth = depth;
			}
		}
	}

	/**
	 * Writes one line "classPath.name(descriptor) depth" per method with a depth above 0, sorted,
	 * in UTF-8.
	 */
	public static void dumpIndirectVMStackCallMethods(PrintStream out) {
		// The TreeMap keeps the keys sorted, so the same run always writes the same file.
		for (Iterator<Map.Entry<String, Integer>> it = indirectVMStackCallMethods.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Integer> e = it.next();
			// Encodes each line itself instead of using PrintStream.print, so the output is UTF-8
			// whatever charset the stream uses.
			byte[] line = (e.getKey() + ' ' + e.getValue() + '\n').getBytes(UTF8);
			out.write(line, 0, line.length);
		}
		out.flush();
	}

	/**
	 * Reads lines "classPath.name(descriptor)", each optionally followed by a space and more text,
	 * and maps each key to its method, or to an unknown-method placeholder when the class does not
	 * declare it.
	 */
	public static void loadMethodsInfos(InputStream in, HashMap<String, MethodInfo> methods) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF8));
		String line;
		while ((line = readListLine(reader)) != null) {
			int end = line.indexOf(' ');
			String key = end < 0 ? line : line.substring(0, end);
			int idxSig = key.indexOf('(');
			// The last '.' before '(' splits off the name.
			// "java/lang/String.valueOf(I)Ljava/lang/String;" gives class path "java/lang/String",
			// name "valueOf" and signature "(I)Ljava/lang/String;".
			int idxName = key.lastIndexOf('.', idxSig);
			String classPath = key.substring(0, idxName);
			String name = key.substring(idxName + 1, idxSig).intern();
			String sig = key.substring(idxSig).intern();

			ClassInfo ci = Clazz.loadGlobalClass(classPath);
			MethodInfo mi = null;
			// Only a compilable class is searched for the method; any other class, or a method not
			// found, gets a placeholder from the unknown-method constructor.
			if (ci.isCompilable()) {
				mi = ci.init().findMethod(name, sig, ClassInfo.SELF, true);
			}
			if (mi == null) {
				mi = new MethodInfo(ci, name, sig);
			}
			// A later line with the same key replaces the earlier entry.
			methods.put(key, mi);
		}
	}

	/**
	 * The next non-empty line, trimmed, with a UTF-8 byte order mark removed; null at the end.
	 */
	private static String readListLine(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			// Only the first line of a file can carry the byte order mark, but the test is
			// harmless on every line.
			if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
				line = line.substring(1);
			}
			line = line.trim();
			if (line.length() > 0) {
				return line;
			}
		}
		return null;
	}
}
