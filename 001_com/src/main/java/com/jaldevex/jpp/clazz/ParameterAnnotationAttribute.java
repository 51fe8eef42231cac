/*
 * Reads parameter annotations: a one-byte parameter count, then for each parameter a u2 count and
 * that many annotations. A parameter with no annotations gets null rather than an empty array.
 * getAnnotations returns null, so member-level annotation lookups pass over this attribute.
 */
package com.jaldevex.jpp.clazz;

import java.io.DataInputStream;
import java.io.IOException;

class ParameterAnnotationAttribute extends Attribute {
	Annotation[][] params;
	ParameterAnnotationAttribute(String name, Clazz cf, DataInputStream data_is)
			throws IOException {
		super(name);
		int numParam = data_is.read();
		params = new Annotation[numParam][];
		for(int i = 0; i < numParam; i++) {
			int cntAnno = data_is.readChar();
			Annotation[] aAnnotation = null;
			
			if(cntAnno > 0) {
				aAnnotation = new Annotation[cntAnno];
				for(int j = 0;j < cntAnno; j++) {
					Annotation anno = Annotation.parseAnnotation(cf, data_is, null);
					aAnnotation[j] = anno;
				}
			}
			params[i] = aAnnotation;
		}
	}
	Annotation[] getAnnotations() {
		return null;
	}
	Annotation[][] getParameterAnnotations() {
		return params;
	}
}
