/*
 * Builds a font list item from a font name, using the typeface of whichever bundled font the name
 * resolves to.
 */
package com.google.android.apps.docs.quickoffice.text;

import unnamed.FontFamilyItem;

public final class FontFactory {
    public static FontFamilyItem create(String name) {
        SupportedFont font = FontLookup.fontForName(name);
        // The flag is true when the name is an alias. For example, "Arial" resolves to Arimo and
        // gives true, while "Arimo" gives false.
        return new FontFamilyItem(name, font.getTypeface(), !name.equals(font.getDisplayName()));
    }
}
