/*
 * Keeps one Clazz per class path. add returns the Clazz registered first for a path, and a type
 * whose base is not a Clazz yields null.
 */
package com.jaldevex.jpp.clazz;

import com.jaldevex.jpp.TypeInfo;

import java.util.Hashtable;

class ClassPathPool extends Hashtable {

	Clazz add(TypeInfo type) {
		type = type.getBaseType();
		if (type instanceof Clazz)
			return add((Clazz) type);
		return null;
	}

	Clazz add(Clazz cp) {
		Clazz old = (Clazz) get(cp.getClassPath());
		if (old == null)
			put(cp.getClassPath(), cp);
		return old == null ? cp : old;
	}
}
