/*
 * A single-element annotation without @Target, so any declaration may carry it, written as
 * @ConditionalSection("X").
 */
package jpp.preprocess;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wraps the translated class or member in <code>#if value</code>; read by the translator from
 * RuntimeVisibleAnnotations, so it is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConditionalSection {
	String value();
}
