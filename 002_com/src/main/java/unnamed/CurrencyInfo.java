/*
 * An immutable value made of three parts, compared and hashed on all of them so it works in lists
 * and hash sets of currencies. Any part may be null, because the constructor checks nothing and
 * the comparisons tolerate null.
 */
package unnamed;

import java.util.Locale;

/**
 * A currency the number format can use: the text put in the format, the label the currency list
 * shows (also used as the format's number pattern) and the locale it belongs to. Two are equal
 * when all three match.
 */
public final class CurrencyInfo {

    private final String currencyText;
    private final String displayName;
    private final Locale locale;

    public CurrencyInfo(String currencyText, String displayName, Locale locale) {
        this.currencyText = currencyText;
        this.displayName = displayName;
        this.locale = locale;
    }

    public String getCurrencyText() {
        return currencyText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. Because the class is final, no subclass can break the
        // symmetry of equals.
        if (!(o instanceof CurrencyInfo)) {
            return false;
        }
        CurrencyInfo other = (CurrencyInfo) o;
        return java.util.Objects.equals(currencyText, other.currencyText)
                && java.util.Objects.equals(displayName, other.displayName)
                && java.util.Objects.equals(locale, other.locale);
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals, so equal values always hash alike.
        return java.util.Objects.hash(currencyText, displayName, locale);
    }
}
