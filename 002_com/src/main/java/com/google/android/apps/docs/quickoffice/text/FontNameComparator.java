/*
 * Orders font list items by their name strings, using String.compareTo.
 */
package com.google.android.apps.docs.quickoffice.text;

import java.util.Comparator;

import unnamed.FontFamilyItem;

public final class FontNameComparator implements Comparator {
    public int compareByName(FontFamilyItem lhs, FontFamilyItem rhs) {
        return lhs.name.compareTo(rhs.name);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Objects that are not FontFamilyItem make the cast throw ClassCastException.
        return compareByName((FontFamilyItem) obj1, (FontFamilyItem) obj2);
    }
}
