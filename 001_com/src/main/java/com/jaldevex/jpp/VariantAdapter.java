/*
 * Declares an empty interface with no methods or constants at all.
 */
package com.jaldevex.jpp;

public interface VariantAdapter {

}
