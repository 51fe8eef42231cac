/*
 * Converts a string to Unicode NFC, so an 'e' followed by a combining acute accent becomes the
 * single character 'é'.
 */
package com.qo.android.utils;

import java.text.Normalizer;

/**
 * Puts text the user typed into one Unicode form (composed, NFC), so that a search finds an accented
 * letter however the keyboard entered it.
 */
public final class TextNormalizer {

    private TextNormalizer() {
    }

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
