/*
 * Checks passwords for encrypted PDF documents under security handler revisions 2 and 3, using the
 * MD5 and RC4 helpers in ByteStream. authenticate first tries the given password as owner
 * password: it derives an RC4 key from it, decrypts the owner key string to recover the user
 * password, and tests that through checkPassword. If that fails, it tests userPassword directly.
 * checkPassword computes the file key into the caller's fileKey array, then decrypts the user key
 * string and compares it with the expected value. Strings are treated as byte strings, each char
 * cut to its low 8 bits.
 */
package com.qo.android.pdflib.pdf;

final class PdfEncryption
{
    /**
     * Fixed 32-byte filler appended after a short password; under revision 2 it is also the
     * expected user-key plaintext.
     */
    private static final byte[] PAD;

    /**
     * Returns 1 when ownerPassword matches as owner password, 2 when userPassword matches, and 3
     * otherwise, including when hasValidKeys rejects the inputs. On success fileKey holds the key
     * from the last checkPassword call, so it needs room for a 16-byte MD5 digest.
     */
    static int authenticate(final int revision, final int keyLength, final String ownerKey, final String userKey, final int permissions, final String fileId, final String ownerPassword, final String userPassword, final byte[] fileKey, final boolean encryptMetadata) {
        if (!hasValidKeys(keyLength, ownerKey, userKey)) {
            return 3;
        }
        final byte[] padded = new byte[32];
        final byte[] passKey = new byte[16];
        if (ownerPassword != null) {
            // pad the owner password to 32 bytes
            final int length = ownerPassword.length();
            // A password of 32 chars or more is cut to its first 32; e.g. a 5-char password fills
            // bytes 0..4, and PAD bytes 0..26 fill 5..31.
            if (length < 32) {
                for (int i = 0; i < length; ++i) {
                    padded[i] = (byte)ownerPassword.charAt(i);
                }
                for (int j = length; j < 32; ++j) {
                    padded[j] = PdfEncryption.PAD[j - length];
                }
            }
            else {
                for (int k = 0; k < 32; ++k) {
                    padded[k] = (byte)ownerPassword.charAt(k);
                }
            }
            ByteStream.md5(padded, 32, padded);
            // Revision 3 rehashes the first 16 digest bytes 50 more times before the first
            // keyLength bytes become the RC4 key.
            if (revision == 3) {
                for (int l = 0; l < 50; ++l) {
                    ByteStream.md5(padded, 16, padded);
                }
            }
            final Rc4State rc4State = new Rc4State();
            final StringBuffer sb = new StringBuffer(32);
            // Revision 2 decrypts the owner key in one RC4 pass with the first keyLength hash
            // bytes.
            if (revision == 2) {
                ByteStream.rc4Init(padded, keyLength, rc4State);
                for (int m = 0; m < 32; ++m) {
                    sb.append((char)(ByteStream.rc4Crypt(rc4State, (byte)ownerKey.charAt(m)) & 0xFF));
                }
            }
            else {
                for (int m = 0; m < 32; ++m) {
                    sb.append(ownerKey.charAt(m));
                }
                // 20 RC4 passes, the key XORed with the pass number from 19 down to 0
                for (int pass = 19; pass >= 0; --pass) {
                    for (int k = 0; k < keyLength; ++k) {
                        passKey[k] = (byte)(pass ^ padded[k]);
                    }
                    ByteStream.rc4Init(passKey, keyLength, rc4State);
                    for (int m = 0; m < 32; ++m) {
                        sb.setCharAt(m, (char)(ByteStream.rc4Crypt(rc4State, (byte)sb.charAt(m)) & 0xFF));
                    }
                }
            }
            // the decrypted owner key yields the user password
            if (checkPassword(revision, keyLength, ownerKey, userKey, permissions, fileId, sb.toString(), fileKey, encryptMetadata)) {
                return 1;
            }
        }
        if (checkPassword(revision, keyLength, ownerKey, userKey, permissions, fileId, userPassword, fileKey, encryptMetadata)) {
            return 2;
        }
        return 3;
    }

    private static boolean hasValidKeys(final int keyLength, final String ownerKey, final String userKey) {
        // keyLength is in bytes and capped at 16 because the key comes from a 16-byte MD5 digest;
        // each key string needs 32 chars because 32 are read from it.
        return keyLength >= 1 && keyLength <= 16
                && ownerKey != null && ownerKey.length() >= 32
                && userKey != null && userKey.length() >= 32;
    }

    /**
     * Returns true when password opens the document as user, with null handled like an empty
     * password. fileKey is overwritten even when the result is false. Any revision other than 2 or
     * 3 returns false.
     */
    static boolean checkPassword(final int revision, final int keyLength, final String ownerKey, final String userKey, final int permissions, final String fileId, final String password, final byte[] fileKey, final boolean encryptMetadata) {
        if (!hasValidKeys(keyLength, ownerKey, userKey)) {
            return false;
        }
        final byte[] decrypted = new byte[32];
        final byte[] passKey = new byte[16];
        // Sized for the longest input: 32 password bytes, 32 owner-key bytes, 4 permission bytes,
        // the file id and 4 extra bytes; a 16-char id gives 88.
        final byte[] buffer = new byte[72 + fileId.length()];
        // pad the password to 32 bytes
        if (password != null) {
            final int length = password.length();
            if (length < 32) {
                for (int i = 0; i < length; ++i) {
                    buffer[i] = (byte)password.charAt(i);
                }
                for (int j = length; j < 32; ++j) {
                    buffer[j] = PdfEncryption.PAD[j - length];
                }
            }
            else {
                for (int k = 0; k < 32; ++k) {
                    buffer[k] = (byte)password.charAt(k);
                }
            }
        }
        else {
            for (int k = 0; k < 32; ++k) {
                buffer[k] = PdfEncryption.PAD[k];
            }
        }
        for (int k = 0; k < 32; ++k) {
            buffer[k + 32] = (byte)ownerKey.charAt(k);
        }
        // Permissions go in little-endian order, e.g. -4 gives bytes 0xFC, 0xFF, 0xFF, 0xFF.
        buffer[64] = (byte)(permissions & 0xFF);
        buffer[65] = (byte)(permissions >> 8 & 0xFF);
        buffer[66] = (byte)(permissions >> 16 & 0xFF);
        buffer[67] = (byte)(permissions >> 24 & 0xFF);
        for (int l = 0; l < fileId.length(); ++l) {
            buffer[l + 68] = (byte)fileId.charAt(l);
        }
        int length = 68 + fileId.length();
        // When metadata is not encrypted, four 0xFF bytes join the hash input.
        if (!encryptMetadata) {
            buffer[length++] = -1;
            buffer[length++] = -1;
            buffer[length++] = -1;
            buffer[length++] = -1;
        }
        ByteStream.md5(buffer, length, fileKey);
        // Revision 3 rehashes only the first keyLength key bytes, 50 times.
        if (revision == 3) {
            for (int m = 0; m < 50; ++m) {
                ByteStream.md5(fileKey, keyLength, fileKey);
            }
        }
        final Rc4State rc4State = new Rc4State();
        if (revision == 2) {
            ByteStream.rc4Init(fileKey, keyLength, rc4State);
            for (int m = 0; m < 32; ++m) {
                decrypted[m] = ByteStream.rc4Crypt(rc4State, (byte)userKey.charAt(m));
            }
            // Revision 2 succeeds only if all 32 decrypted bytes equal PAD.
            for (int m = 0; m < 32; ++m) {
                if (decrypted[m] != PdfEncryption.PAD[m]) {
                    return false;
                }
            }
            return true;
        }
        if (revision == 3) {
            for (int m = 0; m < 32; ++m) {
                decrypted[m] = (byte)userKey.charAt(m);
            }
            // 20 RC4 passes, the key XORed with the pass number from 19 down to 0
            for (int pass = 19; pass >= 0; --pass) {
                for (int k = 0; k < keyLength; ++k) {
                    passKey[k] = (byte)(pass ^ fileKey[k]);
                }
                ByteStream.rc4Init(passKey, keyLength, rc4State);
                for (int m = 0; m < 32; ++m) {
                    decrypted[m] = ByteStream.rc4Crypt(rc4State, decrypted[m]);
                }
            }
            // expected value: hash of the padding and the file id
            for (int m = 0; m < 32; ++m) {
                // buffer is reused here, since the file key has already been computed from it.
                buffer[m] = PdfEncryption.PAD[m];
            }
            for (int n = 0; n < fileId.length(); ++n) {
                buffer[n + 32] = (byte)fileId.charAt(n);
            }
            ByteStream.md5(buffer, 32 + fileId.length(), buffer);
            // Only the first 16 bytes are compared, the length of the MD5 output.
            for (int n = 0; n < 16; ++n) {
                if (decrypted[n] != buffer[n]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    static {
        PAD = new byte[] { 40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122 };
    }
}
