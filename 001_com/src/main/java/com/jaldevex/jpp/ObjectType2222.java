/*
 * Holds a single package-visible Clazz reference and no behaviour.
 */
package com.jaldevex.jpp;

import com.jaldevex.jpp.clazz.Clazz;

public class ObjectType2222 {
	Clazz classInfo ;
}
