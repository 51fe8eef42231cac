/*
 * Getters the palette reads to show the current currency, decimal places and separator.
 */
package unnamed;

/**
 * The details of the selection's number format that the palette shows: its currency, its decimal
 * places and whether it separates thousands.
 */
public interface NumberFormatSource2 {

    CurrencyInfo getFormatSpec();

    int getDecimalPlaces();

    boolean isThousandsSeparator();
}
