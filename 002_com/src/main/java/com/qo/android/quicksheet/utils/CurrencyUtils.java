/*
 * Supplies locale currency symbols for a currency picker. currencySymbol and
 * internationalCurrencySymbol read DecimalFormatSymbols, patch a few results and cache them per
 * locale in concurrent maps. availableCurrencyLocales lists the JVM's locales that yield a usable
 * symbol, and filterUnsupported removes a further fixed set. The caches fill lazily on first
 * lookup and are never cleared, so each locale is computed once, or a few times if threads race,
 * in which case each stores the same value.
 */
package com.qo.android.quicksheet.utils;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains utilities, that give information about currency symbols of locales.
 * There's a cache that hold locale-currencyCode mapping.
 */
public final class CurrencyUtils {

    private static final Locale chfLocale = org.apache.poi.common.a.a(5127);
    private static final Locale sfrLocale = org.apache.poi.common.a.a(4108);

    /**
     * Values are the final, patched symbols, so a cache hit skips both DecimalFormatSymbols and
     * the overrides applied on a miss.
     */
    private static ConcurrentHashMap<Locale, String> currencySymbolCache = new ConcurrentHashMap<Locale, String>();
    private static ConcurrentHashMap<Locale, String> internationalSymbolCache = new ConcurrentHashMap<Locale, String>();

    /**
     * Locales that are always skipped when listing currency locales.
     */
    private static HashSet<Locale> ignoredLocales;
    /**
     * Removed only by filterUnsupported, not by availableCurrencyLocales.
     */
    private static HashSet<Locale> unsupportedLocales;

    static {
        ignoredLocales = new HashSet<Locale>();
        ignoredLocales.add(new Locale("de", "be"));
        ignoredLocales.add(new Locale("en", "be"));
        ignoredLocales.add(new Locale("en", "bw"));
        ignoredLocales.add(new Locale("en", "mh"));
        ignoredLocales.add(new Locale("en", "mt"));
        ignoredLocales.add(new Locale("en", "na"));
        ignoredLocales.add(new Locale("en", "pk"));
        ignoredLocales.add(new Locale("en", "us", "POSIX"));
        ignoredLocales.add(new Locale("en", "vi"));
        ignoredLocales.add(new Locale("en", "in"));
        ignoredLocales.add(new Locale("es", "us"));
        ignoredLocales.add(new Locale("ru", "ua"));

        unsupportedLocales = new HashSet<Locale>();
        unsupportedLocales.add(new Locale("nb", "no"));
        unsupportedLocales.add(new Locale("tr", "tr"));

        new ArrayList<Locale>();
    }

    public static String currencySymbol(Locale locale) {
        String currencySymbol = currencySymbolCache.get(locale);
        if (currencySymbol == null) {
            currencySymbol = new DecimalFormatSymbols(locale).getCurrencySymbol();
            // selecting currency symbol based on locales
            // RUS
            if (currencySymbol.startsWith(org.apache.poi.ssf.utils.h.a)) {
                currencySymbol = "\u0440.";
            }
            // KRW
            else if (currencySymbol.startsWith("￦")) {
                // The expression always evaluates to "₩", so any symbol starting with the
                // fullwidth won sign becomes the plain won sign, dropping any characters that
                // followed it.
                currencySymbol = "￦".replaceAll("￦", "₩");
            }

            // CHF
            if (locale.equals(CurrencyUtils.chfLocale)) {
                // The locale checks run after the symbol checks and overwrite their result, so for
                // these two locales the fixed text wins, whatever DecimalFormatSymbols returned.
                currencySymbol = "CHF";
            }
            // CHF
            else if (locale.equals(CurrencyUtils.sfrLocale)) {
                currencySymbol = "SFr.";
            }

            currencySymbolCache.put(locale, currencySymbol);
        }
        return currencySymbol;
    }

    /**
     * Returns the available locales, skipping ignored ones and those with undefined currency symbols.
     */
    public static LinkedList<Locale> availableCurrencyLocales() {
        LinkedList<Locale> availableLocales = new LinkedList<Locale>();

        // Each locale's lookup fills both caches as a side effect, so this pass also warms them
        // for later calls.
        for (Locale locale : Locale.getAvailableLocales()) {
            boolean ignore = false;
            ignore = ignoredLocales.contains(locale);
            // ignore locales with "undefined" currency symbols
            if (!ignore) {
                String currencySymbol = currencySymbol(locale);
                String internationalSymbol = internationalCurrencySymbol(locale);
                // XXX is the ISO 4217 code for no currency; the international check sees the
                // patched value, for example RUR instead of RUB.
                ignore = (("XXX".equals(currencySymbol)) || ("XXX".equals(internationalSymbol)));
                if (!ignore) {
                    // ¤ is the generic currency sign, which appears when a locale has no symbol of
                    // its own.
                    ignore = (currencySymbol.equals("\u00A4"));
                }
            }
            if (!ignore)
                availableLocales.add(locale);
        }

        return availableLocales;
    }

    public static List<Locale> filterUnsupported(List<Locale> currencyLocales) {
        List<Locale> filteredList = new LinkedList<Locale>();

        // Builds a new list in input order and leaves the given list unchanged.
        for (Locale l : currencyLocales) {
            if (!unsupportedLocales.contains(l)) {
                filteredList.add(l);
            }
        }
        return filteredList;
    }

    public static String internationalCurrencySymbol(Locale locale) {
        String inSymbol = internationalSymbolCache.get(locale);
        if (inSymbol == null) {
            inSymbol = new DecimalFormatSymbols(locale).getInternationalCurrencySymbol();
            // RUB->RUR
            if (inSymbol.equals("RUB")) {
                inSymbol = "RUR";
            } else if (inSymbol.equals("TRY")) {
                inSymbol = "TRL";
            }
            internationalSymbolCache.put(locale, inSymbol);
        }
        return inSymbol;
    }
}
