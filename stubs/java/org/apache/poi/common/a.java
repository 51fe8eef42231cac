// Replacement of the fork's Windows locale ids (LCID), backed by Apache POI's LocaleID table.
package org.apache.poi.common;

import java.util.Locale;

import realpoi.org.apache.poi.util.LocaleID;

public class a {
    /** The locale of a Windows locale id, e.g. 0x0409 en-US; null for an id the table does not know. */
    public static Locale a(int lcid) {
        LocaleID id = LocaleID.lookupByLcid(lcid);
        return id == null ? null : Locale.forLanguageTag(id.getLanguageTag());
    }

    /** The Windows locale id of a locale, -1 for one the table does not know. */
    public static int a(Locale locale) {
        LocaleID id = LocaleID.lookupByLanguageTag(locale.toLanguageTag());
        if (id == null) {
            id = LocaleID.lookupByLanguageTag(locale.getLanguage());
        }
        return id == null ? -1 : id.getLcid();
    }
}
