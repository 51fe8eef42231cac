/*
 * Classifies a MIME type by prefix against three fixed lists (text document, spreadsheet and
 * presentation) and calls any type that matches none of them unsupported.
 */
package com.qo.android.utils.mime;

/**
 * The kinds of office document a MIME type names: text documents, spreadsheets and presentations,
 * in their binary, OOXML and macro-enabled forms.
 */
public final class MimeTypeUtils {

    /**
     * Entries ending in a dot match a whole family of subtypes, e.g.
     * application/vnd.openxmlformats-officedocument.wordprocessingml.document.
     */
    private static final String[] DOCUMENT_TYPES = { "application/msword", "application/vnd.ms-word.",
            "application/vnd.openxmlformats-officedocument.wordprocessingml." };

    /**
     * application/vnd.ms-excel.sheet.macroEnabled.12 matches the first entry as a plain prefix, so
     * the macro-enabled form needs no entry of its own.
     */
    private static final String[] SPREADSHEET_TYPES = { "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml." };

    private static final String[] PRESENTATION_TYPES = { "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml." };

    private MimeTypeUtils() {
    }

    /** True for null and for any type that is not an office document. */
    public static boolean isUnsupported(String mimeType) {
        return !startsWithAny(mimeType, DOCUMENT_TYPES) && !isSpreadsheet(mimeType) && !isPresentation(mimeType);
    }

    public static boolean isSpreadsheet(String mimeType) {
        return startsWithAny(mimeType, SPREADSHEET_TYPES);
    }

    public static boolean isPresentation(String mimeType) {
        return startsWithAny(mimeType, PRESENTATION_TYPES);
    }

    private static boolean startsWithAny(String mimeType, String[] prefixes) {
        // Null never matches, which makes isSpreadsheet and isPresentation false for null.
        if (mimeType == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (mimeType.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
