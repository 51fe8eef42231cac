/*
 * Pairs the user and owner passwords, either of which may be null.
 */
package com.qo.android.pdflib.pdf;

final class PasswordPair {
	String user;
	String owner;

	PasswordPair(String userPassword, String ownerPassword) {
		user = userPassword;
		owner = ownerPassword;
	}
}
