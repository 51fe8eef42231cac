/*
 * The callback that hands the loaded currency list to the currency picker.
 */
package unnamed;

import java.util.List;

/**
 * Receives the list of currencies once it is loaded, for the currency picker.
 */
public interface CurrencyPickListener {

    void onCurrenciesLoaded(List<CurrencyInfo> currencies);
}
