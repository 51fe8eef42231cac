/*
 * Enumerates the fonts bundled as assets, each with a display name, a license folder, a file name
 * and a flag for appearing in font lists. Typefaces load lazily from one shared AssetManager,
 * which setAssetManager must provide before any getTypeface call. clearTypefaces drops every
 * cached typeface.
 */
package com.google.android.apps.docs.quickoffice.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.ArrayList;

public enum SupportedFont {
    ANTON("Anton", "ofl", "Anton.ttf", true),
    ARCHIVO_BLACK("Archivo Black", "ofl", "Archivo-Black-Regular.ttf", true),
    ARCHIVO_NARROW("Archivo Narrow", "ofl", "Archivo-Narrow-Regular.ttf", true),
    ARIMO("Arimo", "apache2", "Arimo-Regular.ttf", true),
    CALADEA("Caladea", "ofl", "Caladea-Regular.ttf", true),
    CARLITO("Carlito", "ofl", "Carlito-Regular.ttf", true),
    COUSINE("Cousine", "apache2", "Cousine-Regular.ttf", true),
    DROID_SANS("Droid Sans", "apache2", "Droid-Sans.ttf", true),
    DROID_SANS_MONO("Droid Sans Mono", "apache2", "Droid-Sans-Mono.ttf", true),
    DROID_SERIF("Droid Serif", "apache2", "Droid-Serif.ttf", true),
    NOTO_SANS_SYMBOLS("Noto Sans Symbols", "apache2", "Noto-Sans-Symbols.ttf", false),
    PINYON_SCRIPT("Pinyon Script", "ofl", "Pinyon-Script-Regular.ttf", true),
    SHORT_STACK("Short Stack", "ofl", "Short-Stack-Regular.ttf", true),
    TINOS("Tinos", "apache2", "Tinos-Regular.ttf", true);
    
    /**
     * Shared by all constants; getTypeface throws while it is null.
     */
    private static AssetManager assetManager;
    private final boolean displayInList;
    private final String displayName;
    private final String fileName;
    private final String license;
    /**
     * Cache filled on the first getTypeface call and reset to null by clearTypefaces.
     */
    private Typeface typeface;

    private SupportedFont(String displayName, String license, String fileName, boolean displayInList) {
        this.displayName = displayName;
        this.license = license;
        this.fileName = fileName;
        this.displayInList = displayInList;
    }

    /**
     * Cleared typefaces are reloaded from assets on their next getTypeface call.
     */
    public static void clearTypefaces() {
        for (SupportedFont font : values()) {
            font.typeface = null;
        }
    }

    public static void setAssetManager(AssetManager assetManager2) {
        assetManager = assetManager2;
    }

    /**
     * Keeps declaration order and skips fonts flagged false, so 13 of the 14 names are returned,
     * all except Noto Sans Symbols.
     */
    public static String[] getListedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (SupportedFont font : values()) {
            if (font.displayInList) {
                names.add(font.getDisplayName());
            }
        }
        String[] namesArray = new String[names.size()];
        names.toArray(namesArray);
        return namesArray;
    }

    public Typeface getTypeface() {
        if (assetManager == null) {
            throw new AssetManagerNotSetException();
        }
        if (this.typeface == null) {
            // The asset path joins the license folder and file name, for example
            // "fonts/ofl/Anton.ttf" for ANTON.
            this.typeface = Typeface.createFromAsset(assetManager, "fonts/" + this.license + "/" + this.fileName);
        }
        return this.typeface;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
