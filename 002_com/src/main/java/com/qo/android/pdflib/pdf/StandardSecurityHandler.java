/*
 * Reads the Standard encryption dictionary and the trailer /ID to set up password checking. The
 * constructor validates the entries and derives version, revision, key length and crypt mode, and
 * version 4 / revision 4 crypt filters are mapped onto version 2 / revision 3. The handler is
 * marked supported only for versions 1–2 with revisions 2–3. checkCredentials then calls
 * PdfEncryption.authenticate, which fills key.
 */
package com.qo.android.pdflib.pdf;

final class StandardSecurityHandler extends SecurityHandler {
	private boolean supported = false;
	private boolean authenticated;
	private byte[] key = new byte[16];
	private int keyLength;
	private int permissions;
	private String fileId = null;
	private String ownerHash = null;
	private String userHash = null;
	private int version;
	private int revision;
	private int cryptMode;
	private boolean encryptMetadata;

	/**
	 * encryptDict is cast to PDFDict, so it must be one.
	 */
	StandardSecurityHandler(PDFDocument doc, Object encryptDict) {
		super(doc);

		Object vObj = ((PDFDict)encryptDict).getResolved("/V");
		Object rObj = ((PDFDict)encryptDict).getResolved("/R");
		Object lengthObj = ((PDFDict)encryptDict).getResolved("/Length");
		Object oObj = ((PDFDict)encryptDict).getResolved("/O");
		Object uObj = ((PDFDict)encryptDict).getResolved("/U");
		Object pObj = ((PDFDict)encryptDict).getResolved("/P");
		Object idObj = doc.getXref().getTrailer().getResolved("/ID");

		// V, R and P must be Integers, and /O and /U must be 32-character strings. Otherwise the
		// problem is logged and the handler stays unsupported.
		if (!(vObj instanceof Integer && rObj instanceof Integer && oObj instanceof PDFString && ((PDFString)oObj).getValue().length() == 32
				&& uObj instanceof PDFString && ((PDFString)uObj).getValue().length() == 32 && pObj instanceof Integer)) {
			ErrorLog.log(-1, "Weird encryption info");
		} else {
			version = ((Integer)vObj).intValue();
			revision = ((Integer)rObj).intValue();
			cryptMode = 0;
			// /Length is in bits, so 128 gives 16 bytes. Revision 2, or a non-Integer length, uses
			// 5 bytes.
			if (revision != 2 && lengthObj instanceof Integer)
				keyLength = ((Integer)lengthObj).intValue() / 8;
			else
				keyLength = 5;
			encryptMetadata = true;
			if (this.version == 4 && this.revision == 4) {
				Object cfObj = ((PDFDict)encryptDict).getResolved("/CF");
				Object stmFObj = ((PDFDict)encryptDict).getResolved("/StmF");
				Object strFObj = ((PDFDict)encryptDict).getResolved("/StrF");
				// The same crypt filter must be named, as the same String instance, for both
				// streams and strings.
				if (cfObj instanceof PDFDict && stmFObj instanceof String && ((String)stmFObj).startsWith("/") && strFObj instanceof String
						&& ((String)strFObj).startsWith("/") && stmFObj == strFObj) {
					// The /Identity filter sets version and revision to -1. isIdentity reports
					// this case, and it also suppresses the unsupported-version log.
					if (stmFObj == "/Identity") {
						this.revision = -1;
						version = -1;
					} else {
						Object cfptObj = ((PDFDict)cfObj).getResolved((String)stmFObj);
						if (cfptObj instanceof PDFDict) {
							Object methodObj = ((PDFDict)cfptObj).getResolved("/CFM");
							// /V2 and /AESV2 both map to version 2, revision 3, and /AESV2 also
							// sets cryptMode 1. The crypt filter's /Length is used without
							// dividing by 8.
							if (methodObj == "/V2") {
								this.version = 2;
								this.revision = 3;
								lengthObj = ((PDFDict)cfptObj).getResolved("/Length");
								if (lengthObj instanceof Integer)
									keyLength = ((Integer)lengthObj).intValue();
							} else if (methodObj == "/AESV2") {
								this.version = 2;
								this.revision = 3;
								this.cryptMode = 1;
								lengthObj = ((PDFDict)cfptObj).getResolved("/Length");
								if (lengthObj instanceof Integer)
									keyLength = ((Integer)lengthObj).intValue();
							}
						}
					}
				}
				Object encMetaObj = ((PDFDict)encryptDict).getResolved("/EncryptMetadata");
				if (encMetaObj instanceof Boolean)
					encryptMetadata = ((Boolean)encMetaObj).booleanValue();
			}
			permissions = ((Integer)pObj).intValue();
			ownerHash = ((PDFString)oObj).getValue();
			userHash = ((PDFString)uObj).getValue();
			if (version <= 0 || version > 2 || revision < 2 || revision > 3) {
				if (!(version == -1 && revision == -1))
					ErrorLog.log(-1, "Unsupported version/revision (" + version + "/" + revision + ") of Standard security handler");
			} else {
				// fileId is the first /ID element when that element is a string, and an empty
				// string in every other case.
				if (idObj instanceof PdfArray) {
					Object tmp = ((PdfArray)idObj).get(0);
					if (tmp instanceof PDFString)
						fileId = ((PDFString)tmp).getValue();
					else
						fileId = "";
				} else {
					fileId = "";
				}
				supported = true;
			}
		}
		// Caps keyLength at 16, the size of the key array.
		if (keyLength > 16)
			keyLength = 16;
	}

	int getPermissions() {
		return permissions;
	}

	Object nextCredential() {
		return null;
	}

	Object createCredentials(String userPassword, String ownerPassword) {
		return new PasswordPair(userPassword, ownerPassword);
	}

	boolean isIdentity() {
		return version == -1 && revision == -1;
	}

	/**
	 * Only a supported handler checks credentials, with null credentials passing null passwords.
	 * authenticated is true only for state 1, but any state other than 3 returns true, which stops
	 * the retry loop in authenticate.
	 */
	boolean checkCredentials(Object credentials) {
		if (supported) {
			String userPassword;
			String ownerPassword;
			if (credentials != null) {
				userPassword = ((PasswordPair)credentials).user;
				ownerPassword = ((PasswordPair)credentials).owner;
			} else {
				userPassword = null;
				ownerPassword = null;
			}
			int version1 = version;
			int state = PdfEncryption.authenticate(revision, keyLength, ownerHash, userHash, permissions, fileId, userPassword, ownerPassword, key, encryptMetadata);
			authenticated = state == 1;
			if (state != 3)
				return true;
		}
		return false;
	}

	byte[] getKey() {
		return key;
	}

	int getKeyLength() {
		return keyLength;
	}

	boolean isAuthenticated() {
		return authenticated;
	}

	int getVersion() {
		return version;
	}

	int getCryptMode() {
		return cryptMode;
	}
}
