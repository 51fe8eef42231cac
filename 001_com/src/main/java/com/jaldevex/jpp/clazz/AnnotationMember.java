/*
 * Represents one named element of an annotation with its value and, once known, its type. Values
 * are read from the class file through Annotation.readValue or given directly. validateValueType
 * takes the type from the annotation class's method with the member's name and checks nested
 * annotations.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.Jpp;
import com.jaldevex.jpp.TypeInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

public class AnnotationMember {
	String name;
	TypeInfo type;
	Object value;

	AnnotationMember(Clazz cf, DataInputStream data_is) throws IOException {
		int idx = data_is.readUnsignedShort();
		name = ((String) cf.getConstant(idx)).intern();
		// type stays null until validateValueType fills it in.
		value = Annotation.readValue(cf, data_is);
	}

	AnnotationMember(String name, Object value) {
		this.name = name.intern();
		this.value = value;
	}
	
	public AnnotationMember(Clazz type, String name, String value) {
		this(name, value);
		this.type = type;
	}

	boolean validateValueType(ClassInfo annotationClass, HashMap annoTypes) {
		// The member type is the return type of the annotation method with the member's name.
		if (type == null)
			type = annotationClass.findMethodWithoutReturnType(name, "", value)
					.getReturnValueType();
		else {
			if (annotationClass != Jpp.dalvik_annotation_sig_class) {
				TypeInfo vType = annotationClass.findMethodWithoutReturnType(
						name, "", value).getReturnValueType();
				vType.isExactAssignableFrom(type);
			}
		}
		if (type == null || type == Jpp.void_type || !type.isCompilable())
			return false;
		// An array fails when any nested annotation in it fails validate.
		if (value instanceof Object[]) {
			Object[] array = (Object[]) value;
			for (int i = 0; i < array.length; i++) {
				Object item = array[i];
				if (item instanceof Annotation
						&& !((Annotation) item).validate(annoTypes))
					return false;
			}
		} else if (value instanceof Annotation) {
			((Annotation) value).validate(annoTypes);
		}
		if (annoTypes != null && !type.getBaseType().isPrimitive())
			annoTypes.put(type.getClassPath(), type);
		return true;
	}

	/**
	 * Needs type to be set, so it is meant to be called after validateValueType; arrays print as
	 * "[a,b,]" with a trailing comma.
	 */
	void dump(StringBuffer sb) {
		sb.append(name);
		sb.append(":");
		if (type.getDimension() > 0) {
			sb.append("[");
			Object[] values = (Object[]) value;
			for (int i = 0; i < values.length; i++) {
				sb.append(values[i]);
				sb.append(",");
			}
			sb.append("]");
		} else
			sb.append(value.toString());
	}
}
