/*
 * Defines the base for encryption handlers, whose subclasses create and check credentials and
 * expose the key, permissions and crypt settings. authenticate tries the given passwords first,
 * then up to three more credentials taken from nextCredential.
 */
package com.qo.android.pdflib.pdf;

/**
 * SecurityHandler is an abstract class which defines method(s) for
 *        checking and handling encrypted PDF files.
 */

abstract class SecurityHandler {
	PDFDocument doc;

	boolean isIdentity() {
		return false;
	}

	

	abstract int getPermissions();

	abstract Object nextCredential();

	abstract Object createCredentials(String userPassword, String ownerPassword);

	abstract boolean checkCredentials(Object credentials);

	abstract byte[] getKey();

	abstract int getKeyLength();

	abstract boolean isAuthenticated();

	abstract int getVersion();

	abstract int getCryptMode();

	SecurityHandler(PDFDocument doc) {
		this.doc = doc;
	}

	boolean authenticate(String userPassword, String ownerPassword) {
		// When both passwords are null, checkCredentials receives null rather than a credential
		// object.
		Object credentials = (userPassword != null || ownerPassword != null) ? createCredentials(userPassword, ownerPassword) : null;

		boolean authenticated = checkCredentials(credentials);
		int tries = 0;
		while (!authenticated && tries < 3) {
			credentials = nextCredential();
			// A null from nextCredential ends the retries early, and any failure is logged before
			// false is returned.
			if (credentials == null)
				break;
			authenticated = checkCredentials(credentials);
			++tries;
		}
		if (!authenticated)
			ErrorLog.log(-1, "Incorrect password");
		return authenticated;
	}
}
