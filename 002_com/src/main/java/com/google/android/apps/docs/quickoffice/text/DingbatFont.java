/*
 * Lists four dingbat fonts. Each constant pairs the font's name with the name of a .utf8
 * equivalents file. The constructor stores both names and leaves the equivalents array unset.
 */
package com.google.android.apps.docs.quickoffice.text;

public enum DingbatFont {
    SYMBOL("Symbol", "symbol.utf8"),
    WINGDINGS("Wingdings", "wingdings.utf8"),
    WINGDINGS2("Wingdings 2", "wingdings2.utf8"),
    WINGDINGS3("Wingdings 3", "wingdings2.utf8");

    private char[] equivalents;
    private final String equivalentsFileName;
    private final String fontName;

    DingbatFont(String fontName, String equivalentsFileName) {
        this.fontName = fontName;
        this.equivalentsFileName = equivalentsFileName;
    }

    public static void load() {
    }
}
