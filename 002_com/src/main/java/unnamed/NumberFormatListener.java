/*
 * Works in two steps: showCurrencyPicker receives a callback for the pick, and setFormatSpec
 * applies a chosen currency.
 */
package unnamed;

/**
 * The number format palette's currency choice: the picker is handed the currencies, and the one
 * picked becomes the selection's.
 */
public interface NumberFormatListener {

    void showCurrencyPicker(CurrencyPickListener callback);

    void setFormatSpec(CurrencyInfo currency);
}
