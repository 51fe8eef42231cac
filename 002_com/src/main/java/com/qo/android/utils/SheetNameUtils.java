/*
 * Turns a sheet name into the quoted form that formula references use; a null name throws
 * NullPointerException.
 */
package com.qo.android.utils;

public final class SheetNameUtils {

    private SheetNameUtils() {
    }

    /**
     * Quotes a sheet name for a formula reference: it is put in apostrophes, and an apostrophe in
     * the name is doubled, so "Bob's data" becomes "'Bob''s data'".
     */
    public static String quoteSheetName(String name) {
        return "'" + name.replace("'", "''") + "'";
    }
}
