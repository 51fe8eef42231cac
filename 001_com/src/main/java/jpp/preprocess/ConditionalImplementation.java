/*
 * A single-element annotation, so a use may be written as @ConditionalImplementation("X") without
 * naming value.
 */
package jpp.preprocess;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Emits the method's translated body only under <code>#if value</code>; read by the translator
 * from RuntimeVisibleAnnotations, so it is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConditionalImplementation {
	String value();
}
