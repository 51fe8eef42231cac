/*
 * Maps font names found in documents to the bundled fonts that stand in for them. A static
 * initializer fills one HashMap with alias groups and then every bundled font's own display name.
 * Lookups of names not in the map fall back to Droid Sans, so callers always get a font back.
 */
package com.google.android.apps.docs.quickoffice.text;

import java.util.HashMap;
import java.util.Map;

public final class FontLookup {
    public static final SupportedFont DEFAULT_FONT = SupportedFont.DROID_SANS;
    /**
     * Initial capacity 68 holds the aliases plus the 14 display names without early rehashing.
     */
    private static final Map<String, SupportedFont> fontsByName = new HashMap<>(68);

    /**
     * Unregistered names return DEFAULT_FONT, never null. For example, "Courier New" yields
     * COUSINE, while "Wingdings 3" is not registered and yields DROID_SANS. A null name also
     * misses and falls back.
     */
    public static SupportedFont fontForName(String name) {
        if (fontsByName.containsKey(name)) {
            return fontsByName.get(name);
        }
        return DEFAULT_FONT;
    }

    private static void putFont(String name, SupportedFont font) {
        fontsByName.put(name, font);
    }

    private static void putFonts(String[] names, SupportedFont font) {
        for (String name : names) {
            putFont(name, font);
        }
    }

    private static void registerDisplayNames() {
        for (SupportedFont font : SupportedFont.values()) {
            fontsByName.put(font.getDisplayName(), font);
        }
    }

    static {
        putFont("Impact", SupportedFont.ANTON);
        putFont("Arial Black", SupportedFont.ARCHIVO_BLACK);
        putFont("Arial Narrow", SupportedFont.ARCHIVO_NARROW);
        putFonts(new String[]{"Arial", "Arial Rounded MT Bold", "Century Gothic", "Copperplate", "Futura", "Geneva", "Helvetica", "MS Reference Sans Serif", "Optima", "Tahoma", "Thonburi", "Trebuchet", "Trebuchet MS", "Verdana"}, SupportedFont.ARIMO);
        putFonts(new String[]{"Bodoni", "Bodoni MT", "Cambria"}, SupportedFont.CALADEA);
        putFonts(new String[]{"American Typewriter", "Consolas", "Courier", "Courier New", "Lucida Console"}, SupportedFont.COUSINE);
        putFonts(new String[]{"Calibri", "Candara", "Corbel", "Franklin Gothic Medium", "Gill Sans", "Helvetica Neue", "Lucida Sans", "Lucida Sans Unicode"}, SupportedFont.CARLITO);
        putFonts(new String[]{"Lucida Calligraphy", "Mistral", "Monotype Corsiva", "Palace Script", "Palace Script MT", "Zapfino"}, SupportedFont.PINYON_SCRIPT);
        putFonts(new String[]{"Chalkboard", "Chalkduster", "Comic Sans MS", "Marker Felt", "Papyrus"}, SupportedFont.SHORT_STACK);
        putFonts(new String[]{"Baskerville", "Baskerville Old Face", "Didot", "Garamond", "Palatino", "Palatino Linotype", "Sylfaen", "Times New Roman"}, SupportedFont.TINOS);
        putFonts(new String[]{"Symbol", "Wingdings", "Wingdings 2"}, SupportedFont.NOTO_SANS_SYMBOLS);
        // Display names are registered last, so a display name that matched an earlier alias would
        // replace that alias's mapping. This also lets each font be found by its own name, for
        // example "Tinos".
        registerDisplayNames();
    }
}
