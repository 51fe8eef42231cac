/*
 * Declares an empty public class that has no fields, methods or state.
 */
package com.jaldevex.jpp.compile;

public class CodeBuilder {
}
