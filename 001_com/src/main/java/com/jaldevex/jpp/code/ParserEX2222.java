/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.jaldevex.jpp.code;

class ParserEX2222 {
}
