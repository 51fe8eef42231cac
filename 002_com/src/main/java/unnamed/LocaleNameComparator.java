/*
 * Compares currencies by the name of their locale, written in displayLocale and ordered by that
 * locale's Collator. Two currencies whose locales have the same display name compare as 0.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders currencies by the name of their locale as the given locale writes and sorts it.
 */
public class LocaleNameComparator implements Comparator<CurrencyInfo> {

    private final Locale displayLocale;

    private final Collator collator;

    public LocaleNameComparator(Locale displayLocale) {
        this.displayLocale = displayLocale;
        // The Collator orders names by the rules of the display locale rather than by raw
        // character codes.
        this.collator = Collator.getInstance(displayLocale);
    }

    @Override
    public int compare(CurrencyInfo first, CurrencyInfo second) {
        return collator.compare(first.getLocale().getDisplayName(displayLocale),
                second.getLocale().getDisplayName(displayLocale));
    }
}
