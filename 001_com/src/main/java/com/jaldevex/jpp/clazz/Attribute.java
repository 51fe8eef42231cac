/*
 * Base class for class-file attributes, plus the reader that dispatches on the attribute name.
 * readAttributes reads the count and then each attribute through read. read picks a subclass by
 * name and stores ConstantValue and AnnotationDefault data straight onto the field or class,
 * keeping only a plain placeholder for those two. Unknown attributes have their bytes skipped. The
 * base accessors return null so callers can query any attribute the same way.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.ParsedNode;
import com.jaldevex.jpp.TypeInfo;
import com.jaldevex.jpp.Variant;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;

class Attribute {
	String name;

	Attribute(String name) {
		this.name = name;
	}

	/**
	 * Subclasses that carry preprocessor settings override this; the base has none.
	 */
	CppPreprocessor getPreprocessor() {
		return null;
	}

	public TypeInfo getLocalVarType(Variant variable, int typeIndex) {
		return null;
	}

	/**
	 * The default consumes the attribute body so the stream stays aligned with the next attribute.
	 */
	protected void readData(Clazz cf, DataInputStream data_is, int length)
			throws IOException {
		data_is.skipBytes(length);
	}

	static CppPreprocessor getPreprocessor(Attribute[] aAttribute) {
		int i = aAttribute.length;
		// Scans from the last attribute to the first, so a later attribute with a preprocessor
		// wins.
		while (i-- > 0) {
			CppPreprocessor aCpp = aAttribute[i].getPreprocessor();
			if (aCpp != null)
				return aCpp;
		}
		return null;
	}

	static Attribute[] readAttributes(Clazz cf, DataInputStream data_is,
			MemberRef ref) throws IOException {
		int attributes_count = data_is.readShort();
		Attribute[] attributes = new Attribute[attributes_count];
		String genericSig = null;
		for (int i = 0; i < attributes_count; i++) {
			attributes[i] = read(cf, data_is, ref);
			if (genericSig == null)
				genericSig = attributes[i].getSignature();
		}
		return attributes;
	}

	private static Attribute read(Clazz cf, DataInputStream data_is,
			MemberRef ref) throws IOException {
		// The name is interned before being compared with the known attribute names.
		String attribute_name = (String) cf.getConstant(data_is.readShort());
		attribute_name = attribute_name.intern();
		Attribute attribute = null;
		// The length is always consumed; only some branches pass it on, and unknown attributes use
		// it to skip their body.
		int length = data_is.readInt();
		Clazz anno_class = null;
		// The casts below rely on the caller: Code needs a MethodInfo ref, ConstantValue a
		// FieldInfo, and AnnotationDefault a ClassInfo cf, otherwise a ClassCastException is
		// thrown.
		if (attribute_name.equals("Code"))
			attribute = new CodeAttribute(cf, data_is, (MethodInfo) ref);
		else if (attribute_name.equals("Exceptions"))
			attribute = new ExceptionsAttribute(cf, data_is);
		else if (attribute_name.equals("InnerClasses"))
			attribute = new FriendClassesAttribute(attribute_name, cf, data_is);
		else if (attribute_name.equals("Signature"))
			attribute = new SignatureAttribute(cf, data_is, length);
		else if (attribute_name.equals("EnclosingMethod"))
			attribute = new EnclosingMethodAttribute(cf, data_is, length);
		else if (attribute_name.equals("LocalVariableTypeTable"))
			attribute = new LocalVariableTypeTableAttribute(cf, data_is, length);
		else if (attribute_name.equals("ConstantValue")) {
			FieldInfo fi = (FieldInfo) ref;
			// readChar yields the unsigned 16-bit constant-pool index of the initial value.
			fi.setInitialValue((ParsedNode) cf.getConstant(data_is.readChar()));
			attribute = new Attribute(attribute_name);
		} else if (attribute_name.equals("RuntimeVisibleAnnotations"))
			attribute = new AnnotationAttribute(attribute_name, cf, data_is);
		else if (attribute_name.equals("RuntimeVisibleParameterAnnotations"))
			attribute = new ParameterAnnotationAttribute(attribute_name, cf,
					data_is);
		else if (attribute_name.equals("AnnotationDefault")) {
			// The default is stored on the class under the method's name.
			Object v = Annotation.readValue(cf, data_is);
			AnnotationMember am = new AnnotationMember(ref.getPureName(), v);
			((ClassInfo) cf).addDefaultAnnotaionValue(am);
			attribute = new Attribute(attribute_name);
		} else {
			// Any other attribute is kept by name only, and its body is skipped.
			attribute = new Attribute(attribute_name);
			attribute.readData(cf, data_is, length);
		}
		return attribute;
	}

	void dump(PrintStream out) {
		out.println("\t// " + name);
	}

	public String getSignature() {
		return null;
	}

	Annotation[] getAnnotations() {
		return null;
	}

	Annotation[][] getParameterAnnotations() {
		return null;
	}
}
