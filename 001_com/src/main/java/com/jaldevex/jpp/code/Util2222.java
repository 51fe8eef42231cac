/*
 * Static helper that throws a RuntimeException carrying the given message.
 */
package com.jaldevex.jpp.code;

class Util2222 {
	
	public Util2222() {
	}

	public static void throwError(String msg) {
		throw new RuntimeException(msg);
	}
}
