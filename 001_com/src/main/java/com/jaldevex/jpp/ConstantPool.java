package com.jaldevex.jpp;

/**
 * A class file's constant pool as the bytecode parser reads it.
 */
public interface ConstantPool {

	/**
	 * Returns the entry at <code>index</code>, resolved: a TypeInfo, FieldInfo, MethodInfo,
	 * Constant or ConstantString.
	 */
	Object getConstant(int index);
}
