/*
 * Parses annotation entries from class-file attribute data into Annotation objects and checks them
 * later. parseAnnotation reads the type descriptor from the constant pool. parseParam and
 * parseMember then read the members, and each member value comes through readValue, which recurses
 * for nested annotations and arrays. When a CppPreprocessor is passed in, the known preprocessor
 * directive types write their settings onto it instead of resolving a class. validate clears the
 * type when a check fails and records non-primitive types in the map it is given.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A null type marks an annotation that is ignored: a meta-annotation dropped by getValidClass, a
 * preprocessor directive, or one that failed validate.
 */
public class Annotation {
	Clazz type;
	AnnotationMember[] aParam;
	/**
	 * Shared zero-length array returned for every annotation without members.
	 */
	private static AnnotationMember[] emptyParam = new AnnotationMember[0];

	Annotation(Clazz type, AnnotationMember[] aParam) {
		this.type = type;
		this.aParam = aParam;
	}

	/**
	 * Ignored annotations report false; otherwise the resolved type is asserted to be compilable.
	 */
	public boolean isCompilable() {
		if (type == null)
			return false;
		Jpp.Assert(type.isCompilable());
		return true;
	}

	/**
	 * annoTypes may be null, in which case nothing is recorded; entries are keyed by class path.
	 */
	public boolean validate(HashMap annoTypes) {
		if (type == null || !type.isCompilable()) {
			type = null;
			return false;
		}
		// validate all members
		for (AnnotationMember m : aParam) {
			// Each member is checked against the initialized ClassInfo of the annotation type; one
			// failing member drops the whole annotation.
			if (!m.validateValueType(type.asClazz().init(), annoTypes)) {
				type = null;
				return false;
			}
		}
		if (!type.getBaseType().isPrimitive() && annoTypes != null)
			annoTypes.put(type.getClassPath(), type);
		return true;
	}

	static AnnotationMember[] parseParam(Clazz cf, DataInputStream data_is)
			throws IOException {
		// The count is unsigned 16-bit; zero returns the shared empty array instead of allocating
		// one.
		int cntParam = data_is.readUnsignedShort();
		if (cntParam == 0)
			return emptyParam;
		AnnotationMember[] aParam = new AnnotationMember[cntParam];
		// Fills from the last index down, so members land in reverse of stream order: with two
		// members, the first one read goes to index 1.
		for (int i = cntParam; i-- > 0;)
			aParam[i] = parseMember(cf, data_is);
		return aParam;
	}

	static AnnotationMember parseMember(Clazz cf, DataInputStream data_is)
			throws IOException {
		AnnotationMember member = new AnnotationMember(cf, data_is);
		return member;
	}

	static Annotation parseAnnotation(Clazz cf, DataInputStream data_is,
			CppPreprocessor cpp) throws IOException {
		String type = (String) cf
				.getConstant(data_is.readUnsignedShort());
		// Interned so the == comparisons against string literals below match, because literals are
		// interned too.
		type = type.intern();
		try {
			AnnotationMember[] aParam = parseParam(cf, data_is);
			Clazz clazz = null;
			// Without a preprocessor, every type, directives included, is resolved through
			// getValidClass.
			if (cpp == null)
				clazz = getValidClass(type);
			else if (type == "Ljpp/preprocess/NativeMethodType;") {
				// These directive branches read aParam[0], so they expect the annotation to carry
				// at least one member.
				cpp.nativeMethodType = aParam[0].value.toString();
				cpp.nativeMethodName = true;
			} else if (type == "Ljpp/preprocess/NativeMethodArgs;") {
				cpp.nativeMethodArgs = aParam[0].value.toString();
				cpp.nativeMethodName = true;
			} else if (type == "Ljpp/preprocess/NativeFieldType;")
				cpp.nativeFieldType = aParam[0].value.toString();
			else if (type == "Ljpp/preprocess/CustomScanner;")
				cpp.customScanner = true;
			else if (type == "Ljpp/preprocess/NativeMethodName;")
				cpp.nativeMethodName = true;
			else if (type == "Ljpp/preprocess/ConditionalSection;")
				cpp.includeCondition = aParam[0].value.toString();
			else if (type == "Ljpp/preprocess/ConditionalNative;")
				cpp.nativeConditon = aParam[0].value.toString();
			else if (type == "Ljpp/preprocess/NativeAccessFlag;")
				cpp.accFlagExt = aParam[0].value.toString();
			else if (type == "Ljpp/preprocess/ConditionalImplementation;")
				cpp.implementCondition = aParam[0].value.toString();
			else if (type == "Ljpp/preprocess/ForceInline;")
				cpp.forceInline = true;
			else if (type == "Ljpp/preprocess/NativeSuperClass;")
				cpp.nativeSuperClass = aParam[0].value.toString();
			else if (type == "Ljpp/preprocess/SharedJniArray;")
				cpp.sharedJniArray = true;
			else if (type == "Ljpp/preprocess/ExportedFastivaStub;")
				Jpp.addExportedNativeClass((ClassFile) cf);
			else if (type == "Ljpp/preprocess/InternalNativePrefix;")
				cpp.jniPrefix = aParam[0].value.toString();
			else
				clazz = getValidClass(type);
			// clazz stays null for every directive branch, so those annotations count as not
			// compilable later.
			return new Annotation(clazz, aParam);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an IOException from parsing the members, is reported as a
			// RuntimeException carrying the type name.
			throw new RuntimeException(type + "class not found");
		}
	}

	static Object readValue(Clazz cf, DataInputStream data_is)
			throws IOException {
		Object value = "";
		// The tag byte selects the value kind, following the class-file element_value layout.
		switch ((char) data_is.readByte()) {
		case 'B':
		case 'C':
		case 'D':
		case 'F':
		case 'I':
		case 'J':
		case 'S':
		case 'Z':
			// Primitive tags hold a constant-pool index; the pooled constant is used as the value.
			value = cf.getConstant(data_is.readUnsignedShort());
			break;
		case 's':
			value = cf.getConstant(data_is.readUnsignedShort());
			value = ((String) value).intern();
			break;
		case 'e': {
			String type_name = (String) cf
					.getConstant(data_is.readUnsignedShort());
			String const_name = (String) cf
					.getConstant(data_is.readUnsignedShort());
			// the enum class must declare the named constant
			ClassInfo ci = Clazz.loadGlobalClass(
					type_name.substring(1, type_name.length() - 1)).init();
			Jpp.Assert(ci.getFieldByName(const_name.intern(), true) != null);
			// Only the interned constant name is stored, not the enum type.
			value = const_name.intern();
			break;
		}
		case 'c':
			value = cf.getConstant(data_is.readUnsignedShort());
			break;
		case '@': {
			String type = (String) cf
					.getConstant(data_is.readUnsignedShort());
			AnnotationMember[] aParam = parseParam(cf, data_is);
			Clazz clazz = getValidClass(type);
			// A nested annotation is built without a preprocessor, so directive types are resolved
			// like any other class here.
			value = new Annotation(clazz, aParam);
			break;
		}
		case '[': {
			int cntItem = data_is.readUnsignedShort();
			Object[] array = new Object[cntItem];
			for (int i = 0; i < cntItem; i++)
				array[i] = readValue(cf, data_is);
			value = array;
			break;
		}
		}
		return value;
	}

	/**
	 * The four meta-annotations below return null and are never loaded; any other descriptor is
	 * stripped to a class path and loaded.
	 */
	static Clazz getValidClass(String type) {
		if (type == "Ljava/lang/annotation/Retention;")
			return null;
		if (type == "Ljava/lang/annotation/Target;")
			return null;
		if (type == "Ljava/lang/annotation/Documented;"
				|| type == "Ljava/lang/Deprecated;")
			return null;
		ClassInfo c = Clazz.loadGlobalClass(type.substring(1, type
				.length() - 1));
		return c;
	}
}
