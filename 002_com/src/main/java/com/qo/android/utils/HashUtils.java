/*
 * Computes an MD5 digest of the text's UTF-8 bytes and writes it out as hexadecimal text.
 */
package com.qo.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helpers.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException on a platform without MD5, and this method
        // passes it on to the caller.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The high nibble is written before the low one. The mask is needed because bytes are
            // signed: for the byte -1, b >> 4 is -1, and the mask makes it 15, written as 'f'.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
