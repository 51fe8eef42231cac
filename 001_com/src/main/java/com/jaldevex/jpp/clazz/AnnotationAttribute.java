/*
 * Holds the annotations of one RuntimeVisibleAnnotations attribute in stream order, together with
 * the preprocessor settings their directive annotations set.
 */
package com.jaldevex.jpp.clazz;

import java.io.DataInputStream;
import java.io.IOException;

class AnnotationAttribute extends Attribute {

	Annotation[] aAnnotation;
	CppPreprocessor cpp;

	AnnotationAttribute(String name) {
		super(name);
	}

	AnnotationAttribute(String name, Clazz cf, DataInputStream data_is)
			throws IOException {
		super(name);
		int cntAnnotation = data_is.readUnsignedShort();
		aAnnotation = new Annotation[cntAnnotation];
		// One CppPreprocessor is shared by all annotations here, so several directives accumulate
		// their settings on the same object.
		cpp = new CppPreprocessor();
		for (int i = 0; i < cntAnnotation; i++) {
			Annotation anno = Annotation.parseAnnotation(cf, data_is, cpp);
			aAnnotation[i] = anno;
		}
	}

	@Override
	CppPreprocessor getPreprocessor() {
		return cpp;
	}

	@Override
	Annotation[] getAnnotations() {
		return aAnnotation;
	}
}
