/*
 * Collects the names, package names, class types, argument-list signatures, JNI bridge shapes,
 * constant strings and annotation sets that the register and add methods report while classes are
 * processed, and later emits them as C++ macro lists plus a binary constants file. Registration
 * fills the keyed tables. generateConstantPool then orders most tables by an unsigned 32-bit hash
 * through Hash32SortedVector and prints ID declarations to the header and initializers to the data
 * stream, so every registration must happen before it runs. annotationIds, paramAnnoIds and
 * conflictRefNames are static and shared by every instance; the raw-data pass in
 * generateConstantPool stores offsets into each ID that the info pass reads right after.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.ArrayType;
import com.jaldevex.jpp.Constant;
import com.jaldevex.jpp.ConstantString;
import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.PackageInfo;
import com.jaldevex.jpp.Sys;
import com.jaldevex.jpp.TypeInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class StringPool
{
	/**
	 * Supplies the predefined reference names, signatures and aliases; anything it already knows
	 * is left out of the tables here.
	 */
	private PredefinedConstants predefined = new PredefinedConstants();
	/**
	 * Keys are class paths (from addCompiledPackages) or type.toString() (from registerClassType);
	 * values are the TypeInfo used to print class ID slots and, by key, the libcore constants
	 * file.
	 */
	private Hashtable<String, TypeInfo> vClassName = new Hashtable<String, TypeInfo>();
	/**
	 * Non-primitive base types of arguments in signatures with two or more arguments; each one
	 * gets a .ptr include in every ArgListInfo file.
	 */
	private Hashtable<String, TypeInfo> vArgTypes = new Hashtable<String, TypeInfo>();
	/**
	 * Key and value are the same package-name string, filled through registerString.
	 */
	private Hashtable vPackageName = new Hashtable(); // <String><String>
	/**
	 * Field and method names, key equal to value; sorted by hash into the REF_NAME ID list.
	 */
	private Hashtable vRefName = new Hashtable();   	// <String><String>
	/**
	 * Parameter signature to MethodSigToken; only methods with at least two arguments reach it.
	 */
	private Hashtable vMethodSig = new Hashtable();
	/**
	 * Bridge shape strings built by registerJniBrige, stored with key equal to value so each shape
	 * appears once.
	 */
	private Hashtable vJniBridge = new Hashtable();
	/**
	 * One ConstantString per distinct text, looked up by that text.
	 */
	private Hashtable<String, ConstantString> constantStrings = new Hashtable<String, ConstantString>();
	private Hashtable<String, String> types_usedInNativeMethod = new Hashtable<String, String>();
	/**
	 * Kept in ascending string order; a repeated signature makes addElement throw.
	 */
	private NameSortedVector nativeApiSigs = new NameSortedVector();
	/**
	 * Static, so alias pairs accumulate across all instances; keys have the form "pureName, n".
	 */
	private static Hashtable conflictRefNames = new Hashtable();
    /**
     * Insertion order fixes the order of the annotation raw-data and info lists and matches the
     * sequence of ID.lastID values handed out.
     */
    private static LinkedHashMap<CharSequence, ID> annotationIds = new LinkedHashMap<CharSequence, ID>();
	/**
	 * Scratch buffer for the annotation key in getAnnotationsIndex; it is cleared with
	 * setLength(0) before each key is built.
	 */
	private static StringBuffer sb = new StringBuffer();
	/**
	 * Interned so that identity comparisons, such as the one in registerFieldInfo, match other
	 * interned strings with the same text.
	 */
	static String initMethod = "<init>".intern();
	static String finalizeMethod = "finalize".intern();
	static String mainMethod = "main".intern();
	static String mainParam = "[Ljava/lang/String;".intern();
	static String voidParam = "".intern();

	/**
	 * Sorted set of strings: addElement binary-searches the insertion point. Example with [a, c]
	 * and token b: mid 0 gives diff > 0 so offset 1, mid 1 gives diff < 0 so high 0, the loop ends
	 * and b goes in at index 1.
	 */
	public static class NameSortedVector extends Vector<String> {
		@Override
		public void addElement(String token) {
			int offset = 0, mid, high = elementCount - 1, diff;
			while(offset <= high) {
				mid = (offset + high) /2;
				Object item = elementData[mid];
				diff = token.compareTo(item.toString());
				if(diff < 0) {
					high = mid - 1;
				}
				else if(diff > 0) {
					offset = mid + 1;
				}
				else {
					// Equal strings are rejected instead of stored twice, so callers must not add
					// the same text again.
					throw new RuntimeException("already registered");
				}
			}

			// When the search ends, offset is the first index whose element compares greater than
			// token, or elementCount.
			super.insertElementAt(token, offset);
		}
	}
	
	/**
	 * Orders elements by unsigned 32-bit hash, using StringPool.getHashCode for Strings and
	 * hashCode() for other objects such as MethodSigToken or TypeInfo; insertion is a linear scan,
	 * so building n items costs about n squared comparisons.
	 */
	public static class Hash32SortedVector extends Vector
	{
		/**
		 * Refills the vector with the table's values and returns the backing array itself, which
		 * may be longer than size(); callers must stop at size() and can meet null slots past it.
		 */
		Object[] sort(Hashtable table)
		{
			removeAllElements();
			Enumeration e = table.keys();
			while(e.hasMoreElements())
			{
				Object v = table.get(e.nextElement());
				addElement(v);
			}
			return elementData;
		}

		/**
		 * Same as sort but stores the table's keys instead of its values.
		 */
		Object[] sortKeys(Hashtable table)
		{
			removeAllElements();
			Enumeration e = table.keys();
			while(e.hasMoreElements())
			{
				addElement(e.nextElement());
			}
			return elementData;
		}

		/**
		 * Unlike sort, returns a copy of exactly size() elements, so the array length equals the
		 * package count; keys ending in "/jproxy" are skipped only when
		 * Jpp.resolveLoadStateByPackageName is set.
		 */
		Object[] sortPackageNamesWithoutProxy(Hashtable table)
		{
			removeAllElements();
			Enumeration e = table.keys();
			while(e.hasMoreElements()) {
				Object key = e.nextElement();
				if(Jpp.resolveLoadStateByPackageName && key.toString().endsWith("/jproxy")) {
					continue;
				}
				addElement(key);
			}
			Object[] newArray = new Object[size()];
			super.copyInto(newArray);
			return newArray;
		}
		
		/**
		 * The token's own type decides which hash is applied to every existing item as well, so
		 * all elements of one vector are expected to be of the same kind.
		 */
		public void addElement(Object token)
		{
			int offset = 0;
			long item_code;
			long hashCode;
			boolean isString = token.getClass() == String.class;
			if(isString) {
				hashCode = StringPool.getHashCode((String)token);
			}
			else {
				hashCode = token.hashCode();
			}
			// Masking to an unsigned value makes, for example, 0x80000000 compare as 2147483648
			// and sort after 0x7FFFFFFF rather than before it.
			hashCode &= 0xFFFFFFFFL;
			while(offset < elementCount)
			{
				Object item = elementData[offset];
				if(isString)
					item_code = StringPool.getHashCode((String)item);
				else
					item_code = item.hashCode();
				item_code &= 0xFFFFFFFFL;
				long diff = item_code - hashCode;
				// Only a strictly greater code stops the scan, so a token whose hash equals
				// existing ones lands after them and equal hashes keep their insertion order.
				if(diff > 0)
					break;
				offset++;
			}

			super.insertElementAt(token, offset);
		}
	}
	
	/**
	 * Indexed by the digits of a bridge shape string: 0 void, 1 jint, 2 jlonglong, 3 float, 4
	 * double; the static flag is removed with % 5 before lookup.
	 */
	static String[] stack_type = {
		"void ", "jint ", "jlonglong ", "float", "double"
	};

	/**
	 * Shifts the String hash left by 10 and adds the length. Example "ab": hashCode 97*31+98 =
	 * 3105, 3105 << 10 = 3179520, plus 2 gives 3179522 (0x308402); the top 10 bits of the String
	 * hash are lost.
	 */
	public static int getHashCode(String str)
	{
		return (str.hashCode() << 10) + str.length();
	}
	
	public static String getHashCodeString(String str)
	{
		return getHexString(getHashCode(str));
	}
	
	/**
	 * Pads to eight hex digits, so 0x308402 prints as 0x00308402; negative values already have
	 * eight digits from toHexString.
	 */
	private static String getHexString(int v)
	{
		String hashKey = Integer.toHexString(v);
		return "0x" + "00000000".substring(hashKey.length()) + hashKey;
	}
	
	/**
	 * Prints the hash and then the text length right-aligned to three characters: length 5 gets
	 * two spaces, 42 gets one, 0 gets two, and 100 or more gets none.
	 */
	private static void printTokenInfoHeader(PrintStream data, Object item)
	{
		int hashCode;
		if(item.getClass() == String.class) {
			hashCode = StringPool.getHashCode((String)item);
		}
		else {
			hashCode = item.hashCode();
		}
		int length = item.toString().length();
		data.print(getHexString(hashCode) + ", ");
		if(length != 0)
			for(int n = length; n < 100; n *= 10)
				data.print(' ');
		else
			data.print("  ");
		data.print(length);
		data.print(", ");
	}
		
	/**
	 * Emits one tuple of the form (hash, length, "text") followed by a newline.
	 */
	private static void printTokenInfo(PrintStream data, Object item)
	{
		data.print("(");
		printTokenInfoHeader(data, item);
		data.print("\"");
		data.print(item);
		data.println("\")");
	}

	/**
	 * Like printTokenInfo but inserts the C++ package name between the length and the quoted
	 * package path.
	 */
	private static void printPackageTokenInfo(PrintStream data, Object item)
	{
		data.print("(");
		printTokenInfoHeader(data, item);
		data.print(Clazz.makeCppPackageName(item.toString()));
		data.print(", \"");
		data.print(item);
		data.println("\")");
	}

	/**
	 * Prints one argument-list block from a MethodSigToken: argument count, its argID rendering,
	 * then its JNI argument list.
	 */
	private void printMethodTypeData(PrintStream data, Object item, int idx)
	{
		MethodSigToken token = (MethodSigToken)item;
		idx++;
		data.print("	JPP_BEGIN_ARGLIST(" + token.cntArg + ", (" + token.argID + "\n	))");
		data.println(token.argList);
		data.println("	JPP_END_ARGLIST()\n");
	}

	/**
	 * The slot number printed is idx + 1, so the first item (idx 0) is numbered 1; dumpArgListInfo
	 * passes the global index, keeping numbers continuous across files.
	 */
	private void printMethodToken(PrintStream data, Object item, int idx)
	{
		data.print("(");
		idx++;
		int n = idx;
		printTokenInfoHeader(data, item);
		data.print(idx);
		data.print(", \"");
		data.print(item);
		data.println("\")");
	}
	
	/**
	 * Copies the registered package names, removes those of the application, and returns the rest
	 * in Hashtable enumeration order, not sorted; a null argument removes nothing.
	 */
	public String[] getImportedPackages(String[] aAppPackage)
	{
		Hashtable v = new Hashtable();
		Enumeration e = vPackageName.keys();

		while(e.hasMoreElements())
		{
			Object obj = e.nextElement();
			v.put(obj, obj);
		}

		if(aAppPackage != null)
		{
			for (int i = 0; i < aAppPackage.length; i++)
			{
				v.remove(aAppPackage[i]);
			}
		}

		String[] aImportedPkg = new String[v.size()];

		int i = 0;
		Enumeration keyEnum = v.keys();
		while(keyEnum.hasMoreElements())
		{
			Object obj = keyEnum.nextElement();
			aImportedPkg[i++] = obj.toString();
		}

		return aImportedPkg;
	}

	/**
	 * One distinct annotation set: its sequence number, the compilable annotations, the enclosing
	 * Clazz or MethodInfo (or null), and the raw-data offset that generateConstantPool assigns.
	 */
	static class ID {
		int id;
		Annotation[] annotations;
		Object enclosing;
		public int offset;
		
		/**
		 * Counts the non-null entries of annotations; the count is printed next to the offset in
		 * the annotations info list.
		 */
		int getAnnotationCount() {
			int cnt = 0;
			for(Annotation anno : annotations) {
				if(anno != null) {
					cnt++;
				}
			}
			return cnt;
		}
		
		/**
		 * Pre-incremented when an ID is created, so the first ID gets 0 and later ones follow in
		 * creation order.
		 */
		static int lastID = -1;
		
		ID(int id, Object enclosing, Annotation[] annotations) {
			this.id = id;
			this.annotations = annotations;
			this.enclosing = enclosing;
		}
	}

	/**
	 * Parameter annotation key to offset; each new key reserves count + 1 positions.
	 */
	static LinkedHashMap<String, Integer> paramAnnoIds = new LinkedHashMap<String, Integer>();
	static int paramAnnoOffset = 0;
	
	/**
	 * Builds a key from the parameter count and each parameter's annotation set index, with -1 for
	 * a null slot. Example: two parameters, the first with set 4 and the second null, give "2, 4,
	 * -1"; a new key with paramAnnoOffset 0 maps to 0 and moves the offset to 3. The Integer's
	 * hashCode is its int value.
	 */
	public static int getParameterAnnotationsIndex(ClassFile cf, Annotation[][] annos) {
		StringBuilder sb = new StringBuilder();
		sb.append(annos.length);
		for(int i = 0 ; i < annos.length ; i++) {
			int id = annos[i] == null ? -1 : getAnnotationsIndex(cf, annos[i]);
			sb.append(", ");
			sb.append(id);
		}
		String key = sb.toString();
		Integer paId = paramAnnoIds.get(key);
		if(paId == null) {
			paId = new Integer(paramAnnoOffset);
			paramAnnoIds.put(key, paId);
			paramAnnoOffset += annos.length + 1;
		}
		return paId.hashCode();
	}
	
	/**
	 * Returns the shared index of an annotation set, or -1 when the set has no compilable
	 * annotation and no compilable enclosing context. The key combines the enclosing context with
	 * each compilable annotation's class path and member strings, so identical sets share one ID.
	 */
	public static int getAnnotationsIndex(Clazz cf, Annotation[] annotations) {
		if(cf != null && cf.getClassPath() == "libcore/java/lang/reflect/AnnotationsTest$Type") {
			int a = 3;
			a++;
		}
		int cntAnno = 0;
		for(int i = 0; i < annotations.length; i++) {
			Annotation anno = annotations[i];
			// Every annotation is validated against the annotation-type map of the global
			// Jpp.stringPool before it is counted.
			anno.validate(Jpp.stringPool.annoTypes);
			if(anno.isCompilable()) {
				Jpp.Assert(anno.type.isPrimitive() == false && anno.type.getDimension() == 0);
				cntAnno ++;
			}
		}
		// The static buffer still holds the previous call's key, so it is cleared first.
		sb.setLength(0);
		Object enclosing = null;
		if(cf != null) { 			
			// An enclosing method wins over a declaring class. enclosing keeps the object even
			// when its class is not compilable; only the key prefix is then left out.
			if((enclosing = cf.getEnclosingMethod()) != null) {
				if(cf.getEnclosingMethod().getDeclaredClazz().isCompilable()) {
					sb.append("EnclosingMethod:");
					sb.append(enclosing);
					sb.append(";");
				}
			}
			else if((enclosing = cf.getDeclaringClass()) != null && cf.getDeclaringClass().isCompilable()) {
				sb.append("DeclaringClass:");
				sb.append(cf.getDeclaringClass().getClassPath());
				sb.append(";");
			}
		}
		// Nothing to record, so no ID is made and the caller receives -1.
		if(cntAnno == 0 && sb.length() == 0) {
			return -1;
		}
		
		for(int i = 0; i < annotations.length; i++) {
			Annotation anno = annotations[i];
			if(anno.isCompilable()) {
				sb.append(anno.type.getClassPath());
				sb.append(';');
				if(anno.aParam != null || anno.aParam.length>0) {
					sb.append("(");
					for(AnnotationMember para : anno.aParam) {
						sb.append(para.toString());
						sb.append(",");
					}
					sb.append(")");
				}
			}
		}
        // An equal key returns the existing ID, so annotation sets with the same context and
        // contents are emitted only once.
        String key = sb.toString();
        ID id = annotationIds.get(key);
		if(id == null) {
			// The stored array is sized to the compilable count and holds only those annotations,
			// in their original order.
			Annotation[] annoClasses = new Annotation[cntAnno];
			int index = 0;
			for(int i = 0; i < annotations.length; i++) {
				Annotation anno = annotations[i];
				if(anno.isCompilable()) {
					annoClasses[index ++] = anno;
				}
			}
			id = new ID(++ID.lastID, enclosing, annoClasses);
			
            annotationIds.put(key, id);
		}
		return id.id;
	}
	
	/**
	 * Registers each non-null, non-foreign class under its class path so it receives a class ID.
	 */
	public void addCompiledPackages(ClassFile[] classFiles) {
		for(ClassFile cf : classFiles) {
			if(cf != null && cf.isForienClass() == false) {
				vClassName.put(cf.getClassPath(), cf);
			}
		}
	}
	
	/**
	 * Arrays are reduced to their element type; only non-primitive types are recorded, keyed by
	 * class path.
	 */
	private final void registerArgType(TypeInfo type) {
		type = type.getBaseType();
		if(type.isPrimitive()) {
			return;
		}
		vArgTypes.put(type.getClassPath(), type);
	}
	/**
	 * Does nothing unless Jpp.searchClassInPackage is set. It skips primitives, classes in load
	 * state 1, the "fastiva" package and paths starting with "jpp/". The package is the path
	 * before the last '/', so "java/util/Map" gives "java/util" and a path without '/' gives "".
	 */
	private final void registerClassType(TypeInfo type) {
		if(!Jpp.searchClassInPackage) {
			return;
		}
		TypeInfo baseType = type.getBaseType();
		if(baseType.isPrimitive()) {
			return;
		}
		// The base type is cast to Clazz here, so every non-primitive base type reaching this
		// check must be a Clazz.
		if(((Clazz)type.getBaseType()).getLoadState() == 1) {
			return;
		}
		if(baseType.getPackageName().equals("fastiva") || baseType.getClassPath().startsWith("jpp/")) {
			return;
		}
		
		String fullname = baseType.getClassPath();
		String pkgName = "";
		int cut = fullname.lastIndexOf('/');
		if(cut > 0) {
			pkgName = fullname.substring(0, cut);
		}

		String bareName = baseType.getBaseName();

		pkgName = registerString(vPackageName, pkgName);

		// Keyed by type.toString() while the value is the original type, so array types keep their
		// dimension for the class ID list.
		vClassName.put(type.toString(), type);
	}
	
	/**
	 * A null array is accepted and registers nothing.
	 */
	public final void registerFieldInfo(FieldInfo[] aFI)
	{
		if(aFI == null) {
			return;
		}
		
		for (int i = 0; i < aFI.length; i++)
		{
			FieldInfo fi = aFI[i];
			registerFieldInfo(fi);
		}
	}

	/**
	 * Registers the field's value type first, so predefined names still contribute their types;
	 * then records the name unless it is predefined or is the interned "main".
	 */
	public final void registerFieldInfo(FieldInfo fi)
	{
		String fieldName = fi.getPureName();

		registerClassType(fi.getValueType());

		if(predefined.hasRefName(fieldName)) {
			return;
		}

		// Reference comparison against the interned "main" string.
		if(fieldName != mainMethod) {
			registerString(vRefName, fieldName);
		}
	}

	/**
	 * A null array is accepted and registers nothing.
	 */
	public final void registerMethodInfo(MethodInfo[] aMI)
	{
		if(aMI == null) {
			return;
		}
		

		for (int i = 0; i < aMI.length; i++)
		{
			MethodInfo mi = aMI[i];
			registerMethodInfo(mi);
		}
	}
	
	/**
	 * Registers the name, return type and bridge shape for every method. Zero arguments stop
	 * there; one argument only registers its type; two or more also produce a signature token
	 * unless the signature is predefined.
	 */
	public final void registerMethodInfo(MethodInfo mi)
	{
		String methodName = mi.getPureName();
		// Constructors, predefined names, names already present and "main" are not added to the
		// reference-name table.
		if(!predefined.hasRefName(methodName) && !mi.isConstructor() && vRefName.get(methodName) == null && !methodName.equals(mainMethod)) {
			registerString(vRefName, mi.getPureName());
		}

		registerClassType(mi.getValueType());

		registerJniBrige(mi);

		TypeInfo[] aArg = mi.aArgType;

		if(aArg.length == 0) {
			return;
		}
		
		if(aArg.length == 1) {
			registerClassType(aArg[0]);
			return;
		}
		
		String argSig = mi.getParamSignature();
		if(predefined.hasMethodSig(argSig))
			return;

		// Called for every non-predefined signature, even when the token already exists, so each
		// package records all the argument lists it uses.
		Jpp.currPackage.addArgList(argSig);

		// The token is built only the first time a signature is seen; later methods with the same
		// signature reuse it.
		if(vMethodSig.get(argSig) == null)
		{
			int argSize = 0;
			for(int i = 0; i < aArg.length; i++)
			{
				registerClassType(aArg[i]);
				registerArgType(aArg[i]);
				// argSize is the sum of each argument's stack slot size as reported by
				// getStackVariantSize.
				argSize += aArg[i].getStackVariantSize();
			}

			// Three renderings of the argument list, from the flag values and separators given
			// here: tokenName becomes argID and argList feeds the JNI argument macros.
			String tokenName = mi.getArguments(0x40, "\n		");
			String tokenName2 = mi.getArguments(0x40 | 0x4000, "$");
			// Moves the leading character to the end, so a rendering such as "$x$y" becomes
			// "x$y$".
			tokenName2 = tokenName2.substring(1) + "$";
			String argList = mi.getArguments(0x400, "\n		JPP_JNI_ARG_");

			vMethodSig.put(argSig, new MethodSigToken(argSig, tokenName, argList, argSize, aArg.length, tokenName2));
		}
	}

	/**
	 * Argument-list token; hashCode mixes the signature's hash (shifted left 10) with the argument
	 * count, which is the order Hash32SortedVector gives them, and toString returns the raw
	 * signature.
	 */
	static class MethodSigToken
	{
		String argID;
		String argList;
		int argSize;
		int cntArg;
		String argSig;
		String tokenName2;
		
		MethodSigToken(String argSig, String tokenName, String argList, int argSize, int cntArg, String tokenName2)
		{
			this.argID = tokenName;
			this.argList = argList;
			this.argSize = argSize;
			this.argSig = argSig;
			this.cntArg = cntArg;
			this.tokenName2 = tokenName2;
		}
		
		public int hashCode() {
			return (argSig.hashCode() << 10) + cntArg;
		}
		
		public String toString()
		{
			return argSig;
		}
	}

	/**
	 * Hashed by its pure name through getHashCode, so it sorts like that name as a String, but
	 * prints as the C++ name.
	 */
	static class MethodNameToken
	{
		String pureName;
		String cppName;
		
		MethodNameToken(String pureName, String cppName)
		{
			this.pureName = pureName;
			this.cppName = cppName;
		}
		
		public String toString()
		{
			return cppName;
		}
		
		public int hashCode()
		{
			return getHashCode(pureName);
		}
	}

	/**
	 * Declares one bridge per distinct shape, in Hashtable enumeration order.
	 */
	public void dumpJniBridgeDeclaration(PrintStream header, Hashtable argLists)
	{
		String fname;

		Enumeration e = vJniBridge.elements();
		while(e.hasMoreElements())
		{
			fname = e.nextElement().toString();
			header.println("JPP_DECL_ANDROID_BRIDGE(" + fname + ");\n");
		}
	}

	/**
	 * Decodes each shape string: the first digit is the result slot size, plus 5 for static
	 * methods; each later digit is one argument's slot type. Example "21": instance method, result
	 * jlonglong, START lists "jint self, jint " and END passes args[0], args[1].
	 */
	public void dumpJniBridgeFunctons(PrintStream header, PrintStream data, Hashtable argLists)
	{
		StringBuffer sb = new StringBuffer();
		Enumeration e = vJniBridge.elements();
		while(e.hasMoreElements())
		{
			String fname = e.nextElement().toString();
			sb.setLength(0);

			int i, res_type = fname.charAt(0) - '0', arg_size, idx;
			boolean isStatic = res_type >= 5;
			String res = stack_type[res_type % 5];

			// With no data stream the loop still enumerates every bridge but prints nothing.
			if(data == null) continue;

			sb.append("JPP_IMPL_ANDROID_BRIDGE(" + fname + ") {\n");

			sb.append("	FASTIVA_JNI_BRIDGE_START(").append(res).append(", (");
			if(!isStatic) {
				sb.append("jint self, ");
			}
			for(i = 1; i < fname.length(); i ++) {
				sb.append(stack_type[fname.charAt(i) - '0']).append(", ");
			}
	
			// The trailing ", " is trimmed only when something was appended; a static bridge with
			// no arguments appended nothing.
			if(!isStatic || fname.length() > 1) {
				sb.setLength(sb.length() - 2);
			}
			sb.append("))\n");
			
			sb.append("	FASTIVA_JNI_BRIDGE_END(").append(res).append(", (");
			
			for(idx = i = 0; i < fname.length(); i ++) {
				if(i == 0) {
					if(!isStatic) {
						sb.append("args[0], ");
						idx ++;
					}
					continue;
				}
				
				arg_size = fname.charAt(i) - '0';
				// Argument digits above 1 are read by pointer cast from the args slot; setLength
				// drops the last character of the stack_type name before the "*)&".
				if(arg_size > 1) {
					sb.append("*(").append(stack_type[arg_size]);
					sb.setLength(sb.length() - 1);
					sb.append("*)&");
				}
				sb.append("args[" + idx + "], ");
				// idx advances by the low two bits of the digit, so 1 moves one slot and 2 moves
				// two.
				idx += arg_size & 3;
			}

			if(!isStatic || fname.length() > 1) {
				sb.setLength(sb.length() - 2);
			}
			sb.append("));\n");

			sb.append("}");
			data.println(sb);
		}
	}

	/**
	 * Each value of argLists must be a signature registered in vMethodSig; otherwise token is null
	 * and the println throws.
	 */
	public void dumpArgListDeclaration(PrintStream header, HashMap argLists)
	{
		String moduleType = (Jpp.generateLibcore ? "LIBCORE" : "EXTERNAL");
		boolean useEnum = true;

		header.println("JPP_BEGIN_"+moduleType+"_ARGLIST_ID_LIST()");
		Hashtable hArgList = new Hashtable();

		for(Object key : argLists.values()) {
			MethodSigToken token = (MethodSigToken)vMethodSig.get(key);
			header.println("	JPP_DECL_ARGLIST_ID_SLOT(" + token.cntArg + ", (" + token.argID + "\n	))");
		}
		
		header.println("JPP_END_"+moduleType +"_ARGLIST_ID_LIST()\n\n");
	}

	/**
	 * Splits the hash-sorted tokens into files of Jpp.maxClassCountPerPackage entries each.
	 * Example: 250 tokens with a limit of 100 give offsets 0, 100, 200 in files 01_, 02_ and
	 * 03_ArgListInfo.cpp, the last holding 50.
	 */
	private void dumpArgListInfo(Object[] aPackage, String fastiva_pkg_dir) throws IOException
	{
		String moduleType = (Jpp.generateLibcore ? "LIBCORE" : "EXTERNAL");
		boolean useEnum = true;

		Hash32SortedVector hashVector = new Hash32SortedVector();
		Object[] aItem = hashVector.sort(vMethodSig);
		int cntItem = hashVector.size();
	
		for(int offset = 0; offset < cntItem; offset += Jpp.maxClassCountPerPackage) {
			PrintStream data = Sys.createPrintStream(fastiva_pkg_dir + "0" + (1 + offset / Jpp.maxClassCountPerPackage) + "_ArgListInfo.cpp");

			int end = offset + Jpp.maxClassCountPerPackage;
			if(end > cntItem) {
				end = cntItem;
			}
			data.println();
			data.println();
			dumpIncludeStatements(aPackage, data);
			// Every file includes all argument types, not only those of its own slice.
			for(TypeInfo ti : vArgTypes.values()) {
				data.println("#include <" + ti.getFilePath() + ".ptr>");
			}

			data.println("JPP_BEGIN_INIT_ARGLIST_POOL("+offset+")");

			for(int i = offset ; i < end ; i++) {
				MethodSigToken token = (MethodSigToken)aItem[i];
				// aItem is the vector's backing array, so slots past the size can be null; the
				// check skips them.
				if(token != null) {
					data.println("	JPP_INIT_ARGLIST_ID(" + token.cntArg + ", (" + token.argID + "\n	))");
				}
			}
			data.println("JPP_END_INIT_ARGLIST_POOL()");
	
			if(Jpp.generateConstantPool)
				data.println("\n\n");
			
			// The ID slot table is written only when both constant-pool and constant-ID generation
			// are enabled.
			if(Jpp.generateConstantPool && Jpp.generateConstantId) {
				data.println("JPP_INIT_"+moduleType+"_ARGLIST_ID_LIST("+offset+", "+(end-offset)+") {");

				int i = offset;
		
				while(i < end)
				{
					data.print("	JPP_INIT_ARGLIST_ID_SLOT");
					printMethodToken(data, aItem[i], i);
					i++;
				}
				
				data.println("};\n\n");
			}		

			data.close();
		}

	}
	
	/**
	 * Builds a shape string: a digit for the result slot size (0 for void), plus 5 when static,
	 * plus 2 on x86 for float or double results, then one digit per argument slot size. Example: a
	 * static method whose result size is 1 and whose argument sizes are 1 and 2 gives "612".
	 */
	private void registerJniBrige(MethodInfo mi)
	{
		int res_size = '0' + (mi.getValueType() == Jpp.void_type ? 0 : mi.getValueType().getStackVariantSize());
		StringBuffer sb = new StringBuffer();

		if(mi.isStatic())
			res_size += 5;

		if(Jpp.x86)
		{
			TypeInfo ret_t = mi.getReturnValueType();
			if(ret_t == Jpp.float_type || ret_t == Jpp.double_type)
				res_size += 2;
		}

		sb.append((char)(res_size));

		TypeInfo[] aArg = mi.aArgType;
		for(int i = 0; i < aArg.length; i++)
		{
			// Argument class types are registered here too, so bridge registration also fills the
			// class tables.
			registerClassType(aArg[i]);
			sb.append((char)(aArg[i].getStackVariantSize() + '0'));
		}

		String fname = sb.toString();
		// The MethodInfo keeps its own shape string for later use.
		mi.jniBridge = fname;
		if(vJniBridge.get(fname) == null)
			vJniBridge.put(fname, fname);

		// The current package receives the shape on every call, even when the shape was already
		// known here.
		Jpp.currPackage.addJniBrige(fname);
	}
	
	/**
	 * Returns the instance already stored for an equal token, so the first string registered wins
	 * and later equal strings map to it.
	 */
	private String registerString(Hashtable currTable, String token)
	{
		String key;
		if((key = (String)currTable.get(token)) == null)
		{
			key = token;
			currTable.put(token, token);
		}
		return key;
	}
	
	/**
	 * Writes the header guard, includes, package, class, interface, reference-name, JNI bridge and
	 * annotation lists in a fixed order, plus the ArgListInfo files under fastiva_pkg_dir. Returns
	 * the package names in hash order without proxy packages.
	 */
	public String[] generateConstantPool(Hashtable packagePaths, PrintStream header, PrintStream data, String fastiva_pkg_dir) throws IOException {

		Hash32SortedVector packageNameList = new Hash32SortedVector();
		Object[] aPackage = packageNameList.sortPackageNamesWithoutProxy(packagePaths);

		int cntPackage = aPackage.length;
		Jpp.Assert(cntPackage == packageNameList.size());
		boolean useEnum = true;

		// Package counts of 4096 or more are rejected before anything is written.
		if(aPackage.length >= 4096) {
			throw new RuntimeException("too many packages..");
		}

		String moduleType = (Jpp.generateLibcore ? "LIBCORE" : "EXTERNAL");
		String def_include = "__JPP_"+moduleType+"_CONSTANTS_H__";

		header.println("#ifndef " + def_include);
		header.println("#define " + def_include);
		header.println();
		header.println("#ifdef _MSC_VER");
		header.println("#pragma component(browser, off)");
		header.println("#endif");
		header.println();

		data.println();
		dumpIncludeStatements(aPackage, data);

		for(int i = 0, cnt = cntPackage ; i < cnt ; i++) {
			String cpp_package_name = Clazz.makeCppPackageName(aPackage[i].toString());
			data.println("#include \"../../inc/01_" + cpp_package_name + "$package.h\"");
		}

		data.println("// annotation classes");
		for(Object item : annoTypes.values()) {
			data.println("#include <" + ((TypeInfo)item).getBaseType().getFilePath() + ".ptr>");
		}
	
		data.println("// unresolved classes");
		for(Object item : Jpp.uncompilableClasses.values()) {
			data.println("#include <" + ((TypeInfo)item).getBaseType().getFilePath() + ".ptr>");
		}

		data.println();

		if(Jpp.generatePackageInfo)
		{
			data.println("JPP_BEGIN_MODULE_INFO()");
	
			for(int i = 0, cnt = cntPackage ; i < cnt ; i++) {
				data.println("	JPP_INIT_PACKAGE_SLOT("
					+ Clazz.makeCppPackageName(aPackage[i].toString())
					+ ")");
			}
			data.println("JPP_END_MODULE_INFO()");
			data.println();
	
			header.println("JPP_BEGIN_" + moduleType + "_PACKAGE_ID_LIST()");
			for(int i = 0, cnt = cntPackage ; i < cnt ; i++) {
				header.println("	JPP_DECL_PACKAGE_ID_SLOT("
						+ Clazz.makeCppPackageName(aPackage[i].toString())
						+ ")");
			}
			header.println("JPP_END_" + moduleType + "_PACKAGE_ID_LIST()\n\n");
		}
		

		header.println("JPP_BEGIN_CLASS_ID_LIST()");
		// Every value of packagePaths must be a PackageInfo; each prints its own class ID entries.
		for(Object p : packagePaths.values()) {
			PackageInfo pi = (PackageInfo)p;
			pi.dumpClassId(header);
		}
		header.println("JPP_END_CLASS_ID_LIST()");
		header.println();

		Object[]	aItem;

		String[] aPackageName = new String[cntPackage];
		// Copying into a String[] requires every package key to be a String.
		System.arraycopy(aPackage, 0, aPackageName, 0, aPackageName.length);

		// One vector is reused by each later sort, which clears it first.
		Hash32SortedVector hashVector = new Hash32SortedVector();

		header.println();
		// Both streams open the same #if here; the matching #endif lines are written at the end.
		header.println("#if (JPP_JNI_EXPORT_LEVEL > 0)");
		data.println();
		data.println("#if (JPP_JNI_EXPORT_LEVEL > 0)");
		header.println();
		data.println();

		if(Jpp.generateConstantId) {
			header.println("JPP_BEGIN_EMPTY_INTERFACE_IVTABLE_ID_LIST()");
			for(int i = 0, cnt = emptyInterfaceClasses.size() ; i < cnt ; i++) {
				String type = (String)emptyInterfaceClasses.get(i);
				header.println("	JPP_DECL_EMPTY_INTERFACE_IVTABLE_ID(" + type + ")");
			}
			header.println("JPP_END_EMPTY_INTERFACE_IVTABLE_ID_LIST()\n\n");
			header.println();
			header.println();
			header.println();

			header.println("JPP_BEGIN_" + moduleType + "_IVTABLE_ID_LIST()");
			for(int i = 0, cnt = interfaceClasses.size() ; i < cnt ; i++) {
				String type = (String)interfaceClasses.get(i);
				header.println("	JPP_DECL_IVTABLE_ID(" + type + ")");
			}
			header.println("JPP_END_" + moduleType + "_IVTABLE_ID_LIST()\n\n");
			header.println();
			header.println();
			header.println();
		}
		if(Jpp.generateConstantId) {
			// Sorts the vClassName values, so each TypeInfo is placed by its hashCode.
			aItem = hashVector.sort(vClassName);

			header.println("JPP_BEGIN_" + moduleType + "_CLASS_ID_LIST()");
			data.println("JPP_INIT_" + moduleType + "_CLASS_ID_LIST(" + hashVector.size() + ")");
			
			for(int i = 0, cnt = hashVector.size() ; i < cnt ; i++) {
				TypeInfo type = (TypeInfo)aItem[i];
				// init() is called on each base class to reach its preprocessor data; a non-null
				// includeCondition wraps the entry in #if/#endif on both streams.
				CppPreprocessor cpp = type.getBaseType().asClazz().init().CPP; 
				if(cpp != null && cpp.includeCondition != null) {
					header.print("#if "); header.println(cpp.includeCondition);
					data.print("#if "); data.println(cpp.includeCondition);
				}
				// Array types are declared with their variant type and initialized with their
				// dimension and the matching array suffix.
				if(type.getDimension() > 0) {
					header.println("	JPP_DECL_ARRAY_CLASS_ID("+ type.getVariantType() +", " + type.getClassName() + ")");
					data.println("	JPP_INIT_ARRAY_CLASS_ID_SLOT(" + type.getBaseType().getClassName() + ", " + type.getDimension() + ", " + ArrayType.aVaraintSuffix[type.getDimension()] + ")");
				}
				else {
					header.println("	JPP_DECL_CLASS_ID("+ type.getVariantType() +")");
					data.println("	JPP_INIT_CLASS_ID_SLOT(" + type.getBaseType().getClassName() + ")");
				}
				if(cpp != null && cpp.includeCondition != null) {
					header.println("#endif");
					data.println("#endif");
				}
			}
			header.println("JPP_END_" + moduleType + "_CLASS_ID_LIST()\n\n");
			data.println("JPP_END_INIT_CLASS_ID_LIST();\n\n");
		}

		if(Jpp.generateConstantId) {
			// Reference names are ordered by getHashCode; position i is the value used by the
			// #define forms.
			aItem = hashVector.sort(vRefName);

            header.println("JPP_BEGIN_" + moduleType + "_REF_NAME_ID_LIST()");
			if(Jpp.generateConstantPool) {
				data.println("JPP_INIT_" + moduleType + "_REF_NAME_ID_LIST(" + hashVector.size() + ") {");
			}

			for(int i = 0, cnt = hashVector.size() ; i < cnt ; i++) {
				// Reference comparison: any String object other than aItem[i], even with equal
				// text, takes the two-name branch.
				String cppMethodName = MethodInfo.fetchName(aItem[i].toString());

				// With Jpp.no_conflict_method_name, each slot name is printed with a trailing "_".
				if(Jpp.no_conflict_method_name) {
					if(useEnum) {
						header.println("	JPP_DECL_REF_NAME_ID_SLOT(" + aItem[i] + "_)");
					}
					else {
						header.println("#define JPP_REF_NAME__" + aItem[i] + "$ " + i);
					}
				}
				else if(cppMethodName != aItem[i]) {
					if(useEnum) {
						header.println("	JPP_DECL_REF_NAME_ID_SLOT2(" + aItem[i] + ", " + cppMethodName + ")");
					}
					else {
						header.println("#define JPP_REF_NAME__" + aItem[i] + "$ " + i);
						header.println("#define JPP_REF_NAME__" + cppMethodName + "$ " + i);
					}
				}
				else {
					if(useEnum) {
						header.println("	JPP_DECL_REF_NAME_ID_SLOT(" + aItem[i] + ")");
					}
					else {
						header.println("#define JPP_REF_NAME__" + aItem[i] + "$ " + i);
					}
				}

				if(Jpp.generateConstantPool){
					data.print("	JPP_INIT_REF_NAME_ID_SLOT");
					printTokenInfo(data, aItem[i]);
				}
			}
			// The count entry follows all slots, before the aliases.
			header.println("	" + moduleType + "_REF_NAME_ID_COUNT,");

			// Aliases come from the static table, so pairs added through any instance appear here.
			for(Object conflictPair : conflictRefNames.keySet()) {
				if(conflictPair != null) {
					if(useEnum) {
						header.println("	JPP_DECL_REF_NAME_ALIAS(" + conflictPair + ")");
					}
					else {
						String alias = conflictPair.toString();
						int posComma = alias.indexOf(',');
						header.println("#define JPP_REF_NAME__" + alias.substring(alias.indexOf(',')+2) + "$   \tJPP_REF_NAME__" + alias.substring(0, posComma) + "$");
					}
				}
			}

			header.println("JPP_END_" + moduleType + "_REF_NAME_ID_LIST()\n\n");
			if(Jpp.generateConstantPool) {
				data.println("};\n\n");
			}
		}

		// Argument-list data goes to separate numbered files, not to data.
		dumpArgListInfo(aPackage, fastiva_pkg_dir);

		// When searching classes in packages is off, registerClassType records nothing, so
		// vClassName holds only the classes from addCompiledPackages.
		if(!Jpp.searchClassInPackage) {
			aItem = hashVector.sort(vClassName);
			data.println("JPP_INIT_" + moduleType + "_CLASS_ID_LIST(" + hashVector.size() + ")");
			for(int i = 0, cnt = hashVector.size() ; i < cnt ; i++) {
				TypeInfo type = (TypeInfo)aItem[i];
				CppPreprocessor cpp = type.getBaseType().asClazz().init().CPP; 
				if(cpp != null && cpp.includeCondition != null) {
					header.print("#if "); header.println(cpp.includeCondition);
					data.print("#if "); data.println(cpp.includeCondition);
				}
				data.println("	JPP_INIT_CLASS_ID_SLOT(" + type.getBaseType().getClassName() + ")");
				if(cpp != null && cpp.includeCondition != null) {
					// Writes #endif to the header as well, matching the #if written to it
					// above.
					header.println("#endif");
					data.println("#endif");
				}
			}
			data.println("JPP_END_INIT_CLASS_ID_LIST();\n\n");
		}

		dumpJniBridgeFunctons(header, data, vJniBridge);

		// The raw-data pass assigns each ID's offset, which the info loop below reads, so this
		// pass has to come first.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream data_buf = new PrintStream(bos);

		int cntAnnoId = 0;
		int offset = 0;
		data_buf.println("FASTIVA_BEGIN_ANNOTATIONS_RAW_DATA(" + annotationIds.size() + ")");
		Iterator<Map.Entry<CharSequence, ID>> it = annotationIds.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<CharSequence, ID> entry = it.next();
			ID id = (ID)entry.getValue();
			data_buf.println("// "+ cntAnnoId++ + " (" + offset + ") ------------------------------------// ");
			id.offset = offset;
			// An enclosing class takes one raw entry and an enclosing method two. Example: an
			// enclosing method plus one annotation with one scalar member takes 2 + (1 + 1 + 1) =
			// 5, so the next ID starts 5 further on.
			if(id.enclosing != null) {
				if(id.enclosing instanceof Clazz) {
					data_buf.println("	FASTIVA_ENCLOSING_CLASS(" + ((Clazz)id.enclosing).getClassName() + ")");
				}
				else {
					MethodInfo mi = (MethodInfo)id.enclosing;
					data_buf.println("	FASTIVA_ENCLOSING_METHOD("+mi.getDeclaredClazz().getClassName() 
						+ ", \""+mi.getPureName()+"\", \"" + mi.getFullSignature() + "\")");
					offset ++;
				}
				offset ++;
			}
			for(Annotation anno : id.annotations) {
				if(anno != null) {
					offset += dumpAnnotation(data_buf, anno);
				}
			}
		}
		data_buf.println("FASTIVA_END_ANNOTATIONS_RAW_DATA()\n");

		bos.writeTo(data);
		

		int cntAnnoSet;
		cntAnnoSet = 0;

		// Each entry pairs the offset assigned above with the count of non-null annotations, in
		// insertion order.
		data.println("FASTIVA_BEGIN_ANNOTATIONS_INFO("+ annotationIds.size()+")");

		Iterator<Map.Entry<CharSequence, ID>> annoIt = annotationIds.entrySet().iterator();
		while(annoIt.hasNext()) {
			Map.Entry<CharSequence, ID> entry = annoIt.next();
			ID id = (ID)entry.getValue();
			data.println("	FASTIVA_ANNOTATIONS_INFO(" + id.offset+", " + id.getAnnotationCount() + ") // "
				+ cntAnnoSet );
			cntAnnoSet++;

		}
		data.println("FASTIVA_END_ANNOTATIONS_INFO()");
		
		int cntParamAnnoSet = 0;
		// The key string, such as "2, 4, -1", is printed directly as the macro's arguments.
		data.println("FASTIVA_BEGIN_PARAMETER_ANNOTATIONS_INFO("+ paramAnnoIds.size()+")");
		Iterator<Map.Entry<String, Integer>> paramAnnoIt = paramAnnoIds.entrySet().iterator();
		while(paramAnnoIt.hasNext()) {
			Map.Entry<String, Integer> entry = paramAnnoIt.next();
			Integer id = (Integer)entry.getValue();
			String key = (String)entry.getKey();
			data.println("	FASTIVA_PARAMETER_ANNOTATIONS_INFO("+ key+") // " + id );
			cntParamAnnoSet++;
		}
		data.println("FASTIVA_END_PARAMETER_ANNOTATIONS_INFO()");

		header.println("#endif // (JPP_JNI_EXPORT_LEVEL > 0)");
		data.println("#endif // (JPP_JNI_EXPORT_LEVEL > 0)");
		header.println();
		header.println("#endif // " + def_include);
		
		return aPackageName;
	}

	/**
	 * Every generated data file starts with the precompiled-header line and the two runtime
	 * headers.
	 */
	private void dumpIncludeStatements(Object[] aPackage, PrintStream data) {
		data.println(Jpp.include_precompiled_header$);
		data.println("#include <Fastiva.h>");
		data.println("#include <fastiva/Module.h>");

		data.println();
	}

	/**
	 * Returns how many raw entries the member takes: 1 for its header plus the value's entries for
	 * a scalar, or 2 plus the entries of each element for an array. Only dimensions 0 and 1 are
	 * accepted.
	 */
	public static int dumpAnnotationMember(PrintStream data, Clazz annotationClass, AnnotationMember para, boolean utf8name) throws IOException {
		TypeInfo ti = (TypeInfo)para.type;
		if(ti.getDimension() == 0) {
			data.print("	FASTIVA_ANNOTATION_MEMBER(");
		}
		else {
			Jpp.Assert(ti.getDimension() == 1);
			data.print("	FASTIVA_ANNOTATION_MEMBER_ARRAY(");
		}
		
		// The name is printed either as a quoted literal or as a constant string index with its
		// text in a comment.
		if(utf8name) {
			data.print("\"" + para.name + "\", ");
		}
		else {
			ConstantString cs = Jpp.stringPool.registerConstantString(null, para.name);
			data.print(cs.getIndex() + "/*" + cs.getQuotatedText('"')+ "*/, ");
		}
		
		TypeInfo baseType = ti.getBaseType();
		if(baseType.isPrimitive()) {
			data.print("FASTIVA_PRIMITIVE_TYPE_ID(");
		}
		else {
			data.print("FASTIVA_REFERENCE_TYPE_ID(");
		}
		data.print(baseType.getClassName());
		if(ti.getDimension() > 0) {
			// Array values must be held as Object[]; the element count follows the type ID.
			Object[] array = (Object[])para.value;
			data.println("), " + array.length + ")");
			
			int cntItem = 2;
			
			for(int i = 0 ; i < array.length ; i++) {
				Object item = array[i];
				cntItem += dumpAnnotationValue(data, baseType, item);
			}
			return cntItem;
		}
		else {
			data.println("))");
			return 1 + dumpAnnotationValue(data, ti, para.value);
		}
	}

	/**
	 * A nested annotation returns its own entry count. Strings become constant string indexes,
	 * primitives print their Constant, and class values a raw class pointer; any other type is
	 * reported through Jpp.Error, and 1 is still returned.
	 */
	public static int dumpAnnotationValue(PrintStream data, TypeInfo ti, Object value) throws IOException {
		
		if(value instanceof Annotation) {
			return dumpAnnotation(data, (Annotation)value);
		}
		data.print("	FASTIVA_ANNOTATION_VALUE(");
		if(value instanceof String) {
			ConstantString cs = Jpp.stringPool.registerConstantString(null, value.toString());
			data.println(cs.getIndex() + "/*" + cs.getQuotatedText('"') + "*/)");
		}
		else if(ti.isPrimitive()) {
			Constant v = (Constant)value;
			data.println(v.toString() + ")");
		}
		else if(ti == Jpp.class_type){
			data.println("FASTIVA_RAW_CLASS_PTR(" + ((Clazz)value).getClassName() + ")");
		}
		else {
			Jpp.Error("Invalid Annotation Value type: " + value.getClass().getName());
		}
		return 1;
	}

	/**
	 * One entry for the annotation header plus the entries of each member, which may recurse into
	 * nested annotations.
	 */
	static int dumpAnnotation(PrintStream data, Annotation anno) throws IOException {
		int len = 1;
		data.println("	FASTIVA_BEGIN_ANNOTATION(" + anno.type.getClassName() + ", "+ anno.aParam.length + ")");
		for(AnnotationMember para : anno.aParam) {
			len += dumpAnnotationMember(data, anno.type.init(), para, false);
		}
		return len;
	}
	
	/**
	 * Layout: an int count followed by that many writeUTF strings, for class names, reference
	 * names, signatures and conflict aliases in turn, then a closing int 0. Order follows
	 * Hashtable key-set iteration, and writeUTF rejects a string longer than 65535 encoded bytes.
	 */
	private void writeLibcoreConstants(DataOutputStream out) throws IOException {
		out.writeInt(vClassName.size());

		for(Object s : vClassName.keySet()) {
			out.writeUTF(s.toString());
		}
	
		out.writeInt(vRefName.size());

		for(Object s : vRefName.keySet()) {
			out.writeUTF(s.toString());
		}

		out.writeInt(vMethodSig.size());
		
		for(Object s : vMethodSig.keySet()) {
			out.writeUTF(s.toString());
		}
		
		out.writeInt(conflictRefNames.size());

		for(Object s : conflictRefNames.keySet()) {
			out.writeUTF(s.toString());
		}
		out.writeInt(0);
	}

	/**
	 * Escapes backslash, double quote and control characters, and turns non-ASCII characters
	 * outside 0xAC00–0xFFFD into \x escapes. The buffer is created at the first escape with the
	 * text before it; with no escapes the original string is returned. Example: a"b gives a, then
	 * \", then b.
	 */
	String unesacepeText(String str)
	{
		if(str.length() == 0) return str;
		StringBuffer sb = null;
		int ch;
		String esc;
		int prev_len = 0;
		for(int ii = 0 ; ii < str.length() ;ii++) {
			ch = str.charAt(ii);
			esc = null;
			if(ch < 0x20) {
				switch(ch){
				case '\b': esc = "\\b"; break;
				case '\t': esc = "\\t"; break;
				case '\n': esc = "\\n"; break;
				case '\f': esc = "\\f"; break;
				case '\r': esc = "\\r"; break;
				default: esc = toHexaChar(str.charAt(ii)); break;
				}
			}
			else if(ch > 0x7F) {
				if(ch < 0xac00 || ch > 0xfffd) {
					esc = toHexaChar(str.charAt(ii));
				}
				else {
					switch(ch){
					case '"': esc = "\\\""; break;
					case '\\': esc = "\\\\"; break;
					}
				}
			}
			else {
				switch(ch){
				case '"': esc = "\\\""; break;
				case '\\': esc = "\\\\"; break;
				}
			}
			if(esc != null) {
				if(sb == null) {
					sb = new StringBuffer();
					sb.append(str, 0, ii);
				}
				sb.append(esc);
			}
			else if(sb != null) {
				sb.append((char)ch);
			}
		}
		if(sb != null) 
			return sb.toString();
		else
			return str;
	}

	/**
	 * Defines a PACKAGE_ macro per package, includes the precompiled packages' .h and .inl files,
	 * puts the rest under JPP_ENANBLE_HUGE_PRECOMPILED_HEADER, and writes the libcore constants
	 * file when building libcore.
	 */
	public void generatePrecompiledHeader(Hashtable<String, PackageInfo> packages, PrintStream header) throws IOException {
		Hash32SortedVector packageNameList = new Hash32SortedVector();
		for(String s : packages.keySet()) {
			header.println("#define PACKAGE_"  + Clazz.makeCppPackageName(s));
		}
		header.println();
		
		for(String s : packages.keySet()) {
			if(!isPrecompiledHeader(s)) continue;
			header.println("#include <00_" + Clazz.makeCppPackageName(s) + ".h>");
		}
		for(String s : packages.keySet()) {
			if(!isPrecompiledHeader(s)) continue;
			header.println("#include <00_" + Clazz.makeCppPackageName(s) + ".inl>");
		}
		
		header.println("#if JPP_ENANBLE_HUGE_PRECOMPILED_HEADER");
		for(String s : packages.keySet()) {
			if(isPrecompiledHeader(s)) continue;
			header.println("#include <00_" + Clazz.makeCppPackageName(s) + ".h>");
		}
		for(String s : packages.keySet()) {
			if(isPrecompiledHeader(s)) continue;
			header.println("#include <00_" + Clazz.makeCppPackageName(s) + ".inl>");
		}
		header.println("#endif // JPP_ENANBLE_HUGE_PRECOMPILED_HEADER");

		header.println();
		
		if(Jpp.generateLibcore) {
			DataOutputStream o = new DataOutputStream(Sys.createFileOutputStream(Jpp.preloadConstantDBF));
			// The constants written come from the global Jpp.stringPool, not from this instance.
			Jpp.stringPool.writeLibcoreConstants(o);
			o.close();
		}
	}

	/**
	 * With no configured list, a package counts when it has at most one '/': "java/lang" and
	 * "java" do, "java/util/concurrent" does not. With a list, any prefix match counts, so
	 * "java/util" also covers "java/util/concurrent".
	 */
	private static boolean isPrecompiledHeader(String packageName) {
		if(Jpp.aPrecompilePackages == null) {
			if(packageName.indexOf('/') == packageName.lastIndexOf('/')) {
				return true;
			}
			return false;
		}
		
		for(int i = 0 ; i < Jpp.aPrecompilePackages.length ; i++) {
			if(packageName.startsWith(Jpp.aPrecompilePackages[i])){
				return true;
			}
		}
		return false;
	}

	public void generateTokenDataFile(PrintStream out) throws IOException {
	}

	private void addType_usedInNativeMethod(Clazz ci) {
		types_usedInNativeMethod.put(ci.getClassPath(), ci.getClassPath());
	}
	
	/**
	 * The signature goes into the sorted set, which throws on a repeat. The declaring class and
	 * the non-primitive base types of the result and arguments are then recorded for includes,
	 * each cast to Clazz.
	 */
	public void addNativeMethod(MethodInfo mi, String sigs) {
		nativeApiSigs.addElement(sigs);
		
		addType_usedInNativeMethod((Clazz)mi.getDeclaredClazz());
		TypeInfo t = mi.getReturnValueType().getBaseType();
		if(!t.isPrimitive()) {
			addType_usedInNativeMethod((Clazz)t);
		}
		// Walks the arguments from last to first; cnt is the index used.
		for(int i = 0, cnt = mi.aArgType.length ; --cnt >= 0 ;) {
			t = mi.aArgType[cnt].getBaseType();
			if(!t.isPrimitive()) {
				addType_usedInNativeMethod((Clazz)t);
			}
		}
	}

	/**
	 * Writes one #include per recorded class path, then each native signature in sorted order,
	 * each followed by ";" and blank lines.
	 */
	public void generateNativeApiHeader(PrintStream out) {
		for(String t : types_usedInNativeMethod.keySet()) {
			out.print("#include <");
			out.print(t);
			out.println(".h>");
		}
		out.println();
		out.println();
		
		for(String s : nativeApiSigs) {
			out.print(s);
			out.println(";");
			out.println();
			out.println();
		}
	}
	
	/**
	 * Returns the same ConstantString for equal text; the Clazz argument is not used in the
	 * lookup.
	 */
	public ConstantString registerConstantString(Clazz c, String str) {
		ConstantString cs = constantStrings.get(str);
		if(cs == null) {
			cs = new ConstantString(str);
			constantStrings.put(str, cs);
		}
		return cs;
	}
	
	/**
	 * Lays each string out as its length, its UTF-16 units and a 0, so it takes length + 2 units.
	 * Example: "ab" then "c" put the first at offset 0 and the second at offset 4. The list comes
	 * from ConstantString, not from constantStrings.
	 */
	public void dumpStringConstant(PrintStream out) throws IOException {
		Vector<ConstantString> constantStringList = ConstantString.getConstantStringList();
		if(constantStringList.size() == 0) {
			out.println("FASTIVA_INIT_EMPTY_CONSTANT_STRING()");
			out.println();
			return;
		}
		int offset = 0, idx = 0;
		out.println("static const unicod cstr$[] = {");
		
		for(ConstantString cstr : constantStringList) {
			String str = cstr.getString();
			
			out.println("// "+idx+" = \"" + this.getUncoideText(str) + "\"");
			
			out.print(toHexaDigit4(str.length()));
			for(int i = 0 ; i < str.length() ; i++) {
				out.print(", ");
				out.print(toHexaDigit4((int)str.charAt(i)));
			}
			out.println(", 0,"); // null terminator
			
			idx ++;
		}
		
		out.print("};");
		out.println("\n\nFASTIVA_BEGIN_CONSTANT_STRING()");
		offset = 0;
		for(ConstantString cstr : constantStringList) {
			out.println("cstr$ + " + offset + ",");
			offset += cstr.getString().length() + 2; // one null, leadding count
		}
		out.println("FASTIVA_END_CONSTANT_STRING()");
		out.println();
	}
	
	/**
	 * True only when the platform default encoding yields one byte per char and each byte, read as
	 * a char, equals the original character.
	 */
	boolean isAsciiString(String str) {
		byte[] buf = str.getBytes();
		if(buf.length != str.length()) return false;
		for(int i = 0 ; i < buf.length ; i++) {
			if(str.charAt(i) != (char)buf[i]) return false;
		}
		return true;
	}
	
	/**
	 * Like unesacepeText but always copies, keeps 0xAC00–0xFFFD characters, and wraps each \x
	 * escape as "\" L\"…\" L\"", closing and reopening the wide literal so following characters
	 * are not read as more hex digits.
	 */
	String getUncoideText(String str) {
		if(str.length() == 0) return "";
		StringBuffer sb = new StringBuffer();
		int ch;
		int prev_len = 0;
		for(int ii = 0 ; ii < str.length() ;ii++) {
			ch = str.charAt(ii);
			if(ch < 0x20) {
				switch(ch){
				case '\b': sb.append("\\b"); break;
				case '\t': sb.append("\\t"); break;
				case '\n': sb.append("\\n"); break;
				case '\f': sb.append("\\f"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append("\" L\"").append(toHexaChar(str.charAt(ii))).append("\" L\""); break;
				}
			}
			else if(ch > 0x7F) {
				if(ch < 0xac00 || ch > 0xfffd) {
					sb.append("\" L\"").append(toHexaChar(str.charAt(ii))).append("\" L\"");
				}
				else {
					switch(ch){
					case '"': sb.append("\\\""); break;
					case '\\': sb.append("\\\\"); break;
					default: sb.append((char)ch); break;
					}
				}
			}
			else {
				switch(ch){
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				default: sb.append((char)ch); break;
				}
			}
		}
		
		return sb.toString();
	}

	/**
	 * Keeps the last four hex digits, so 0x41 gives \x0041; any char value fits in four digits.
	 */
	String toHexaChar(int ch) {
		String hex =  ("000"+Integer.toHexString(ch));
		return "\\x" + hex.substring(hex.length()-4);
	}

	/**
	 * Values above 0xFFFF keep only their low four hex digits, for example 0x12345 gives 0x2345.
	 */
	String toHexaDigit4(int ch) {
		String hex =  ("000"+Integer.toHexString(ch));
		return "0x" + hex.substring(hex.length()-4);
	}
	
	/**
	 * Renders a comma-separated initializer, starting a new indented line once more than 64
	 * characters follow the last break. ASCII strings use character literals with escapes, others
	 * four-digit hex codes, and an empty string gives "0".
	 */
	String getUncoideArray(String str) {
		if(str.length() == 0) return "0";
		StringBuffer sb = new StringBuffer();
		int ch;
		int prev_len = 0;
		if(isAsciiString(str)) {
			for(int ii = 0 ; ii < str.length() ;ii++) {
				ch = str.charAt(ii);
				if(ii > 0) sb.append(",");
				if(sb.length() - prev_len > 64) {
					sb.append("\n		");
					prev_len = sb.length();
				}
				if(ch < 0x20 || ch > 0x7F) {
					sb.append("0x").append(Integer.toHexString(str.charAt(ii)));
				}
				else {
					switch(ch){
					case '\b': sb.append("'\\b'"); break;
					case '\t': sb.append("'\\t'"); break;
					case '\n': sb.append("'\\n'"); break;
					case '\f': sb.append("'\\f'"); break;
					case '\r': sb.append("'\\r'"); break;
					case '"': sb.append("'\\\"'"); break;
					case '\'': sb.append("'\\''"); break;
					case '\\': sb.append("'\\\\'"); break;
					default: sb.append("'").append((char)ch).append("'"); break;
					}
				}
			}
		}
		else  {
			for(int ii = 0 ; ii < str.length() ;ii++) {
				if(ii > 0) sb.append(",");
				if(sb.length() - prev_len > 64) {
					sb.append("\n		");
					prev_len = sb.length();
				}
				String hex =  ("000"+Integer.toHexString(str.charAt(ii)));
				sb.append("0x").append(hex.substring(hex.length()-4));
			}
		}
		return sb.toString();
	}
	
	public void init() throws IOException {
		boolean generateLibcore = Jpp.generateLibcore;
	}
	

	/**
	 * Only classes in load state 3 take part in the final-method and final-class analysis.
	 */
	public static boolean inOptimizingTargetCategory(Clazz c) {
		if(c.getLoadState() == 3) {
			return true;
		}
		return false;
	}

	/**
	 * A method declared final is final. In an optimizing target class it is final unless
	 * addNonFinalMethod recorded the key "classPath::name/signature"; in any other class it is
	 * not.
	 */
	public boolean isFinalMethod(MethodInfo mi) {
		if(mi.isFinalMethod()) {
			return true;
		}
		Clazz c = (Clazz)mi.getDeclaredClazz();
		if(inOptimizingTargetCategory(c)) {
			String key = c.getClassPath()+"::"+mi.getPureName()+"/"+mi.getFullSignature();
			if(nonFinalMethods.get(key) == null)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Keys built by addNonFinalMethod; isFinalMethod checks only whether a key is present.
	 */
	HashMap nonFinalMethods = new HashMap();
	
	public void addNonFinalMethod(MethodInfo mi) {
		Clazz c = (Clazz)mi.getDeclaredClazz();
		if(inOptimizingTargetCategory(c)) {
			String key = c.getClassPath()+"::"+mi.getPureName()+"/"+mi.getFullSignature();
			nonFinalMethods.put(key, key);
		}
	}

	HashMap nonFinalClasses = new HashMap();
	/**
	 * Class names in insertion order, printed as the interface and empty-interface ivtable ID
	 * lists.
	 */
	private ArrayList interfaceClasses = new ArrayList();
	private ArrayList emptyInterfaceClasses = new ArrayList();
	/**
	 * Passed to Annotation.validate; its values must be TypeInfo, since generateConstantPool
	 * includes each one's .ptr header.
	 */
	private HashMap annoTypes = new HashMap();


	/**
	 * Classes outside the optimizing category are not recorded, and isFinalClass returns false for
	 * them regardless.
	 */
	public void addNonFinalClass(Clazz c) {
		if(inOptimizingTargetCategory(c)) {
			String cp = c.getClassPath();
			nonFinalClasses.put(cp, cp);
		}
	}
	
	/**
	 * In an optimizing target class, a class counts as final when no addNonFinalClass call
	 * recorded its path.
	 */
	public boolean isFinalClass(Clazz c) {
		if(inOptimizingTargetCategory(c)) {
			String key = (String)c.getClassPath();
			if(nonFinalClasses.get(key) == null)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Stores the pair as "pureName, n", for example "foo, bar", unless it is a predefined alias; a
	 * repeated pair overwrites itself.
	 */
	public void addConflictName(String pureName, String n) {
		String newName = pureName + ", " + n;
		if(predefined.hasRefNameAlias(newName)) {
			return;
		}
		conflictRefNames.put(newName, newName);
	}

	/**
	 * The empty-interface check comes first; a class that is neither kind of interface throws.
	 */
	public void addInterfaceClassName(ClassInfo classFile) {
		if(classFile.isEmptyInterface()) {
			emptyInterfaceClasses.add(classFile.getClassName());
		}
		else if(classFile.isInterface()) {
			interfaceClasses.add(classFile.getClassName());
		}
		else {
			throw new RuntimeException("something wrong");
		}
	}
}
