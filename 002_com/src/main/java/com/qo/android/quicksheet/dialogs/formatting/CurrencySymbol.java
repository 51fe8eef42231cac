/*
 * Holds the currency symbol for the locale in a Context's resource configuration and orders
 * instances by that symbol's string. fromContext is the only way to build one, since the
 * constructor is private.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.content.Context;

import com.qo.android.quicksheet.utils.CurrencyUtils;

import java.util.Locale;

public final class CurrencySymbol implements Comparable {
    private final String symbol;

    private CurrencySymbol(String symbol) {
        this.symbol = symbol;
    }

    public static CurrencySymbol fromContext(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String symbol = CurrencyUtils.currencySymbol(locale);
        // Language-only English and Russian locales get a fixed symbol
        if (locale.getLanguage().equals("en") && locale.getCountry().equals("")) {
            symbol = "$";
        }
        if (locale.getLanguage().equals("ru") && locale.getCountry().equals("")) {
            symbol = "р.";
        }
        Locale.getDefault();
        return new CurrencySymbol(symbol);
    }

    public int compareSymbol(CurrencySymbol symbol) {
        return this.symbol.compareTo(symbol.getSymbol());
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * The cast makes comparing with anything other than a CurrencySymbol throw ClassCastException.
     * Ordering is String.compareTo, so it is case-sensitive and by UTF-16 code unit.
     */
    @Override
    public int compareTo(Object another) {
        return compareSymbol((CurrencySymbol) another);
    }
}
