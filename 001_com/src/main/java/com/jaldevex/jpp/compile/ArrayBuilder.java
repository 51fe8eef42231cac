/*
 * Declares an empty package-private class that has no fields, methods or state.
 */
package com.jaldevex.jpp.compile;

class ArrayBuilder {
}
