/*
 * Builds an ordered list of CurrencyInfo entries inside doInBackground and hands it to
 * CurrenciesHelper.deliverCurrencies in onPostExecute. The device currency comes first when it is
 * usable. Next come the currencies whose display name holds a parenthesis, in the order of the
 * filtered locales. Last is a set sorted by LocaleNameComparator for the app's configured locale.
 * A currency is usable when its locale comes back equal after the two nested
 * org.apache.poi.common.a.a calls.
 */
package com.qo.android.quicksheet.actions.helpers;

import android.content.Context;

import com.qo.android.AsyncTask;
import com.qo.android.quicksheet.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import unnamed.CurrencyInfo;
import unnamed.LocaleNameComparator;
import unnamed.bgF;

final class CurrencyListTask extends AsyncTask<Void, Void, List<CurrencyInfo>> {
    private CurrenciesHelper currenciesHelper;
    private final Context appContext;

    public CurrencyListTask(CurrenciesHelper currenciesHelper, Context appContext) {
        this.currenciesHelper = currenciesHelper;
        this.appContext = (Context) bgF.a(appContext);
    }

    /**
     * Returns false for any locale that the round trip changes, so such a currency appears in no
     * part of the list.
     */
    private boolean isUsableCurrency(CurrencyInfo currencyInfo) {
        Locale currencyLocale = currencyInfo.getLocale();
        Locale setLocale = org.apache.poi.common.a.a(org.apache.poi.common.a.a(currencyLocale));
        return currencyLocale.equals(setLocale);
    }

    @Override
    protected List<CurrencyInfo> doInBackground() {
        // We get all available currency Locales from CurrencyUtils.
        List<Locale> allLocales = CurrencyUtils.availableCurrencyLocales();

        List<Locale> filteredLocales = CurrencyUtils.filterUnsupported(allLocales);
        for (Locale filteredLocale : filteredLocales) {
            CurrencyUtils.currencySymbol(filteredLocale);
            CurrencyUtils.internationalCurrencySymbol(filteredLocale);
        }
        // Starts as the device currency. If a filtered locale yields an equal, usable
        // CurrencyInfo, that instance replaces it.
        CurrencyInfo deviceCurrency = CurrenciesHelper.getDeviceCurrency(appContext);
        CurrencyInfo orderedDeviceCurrency = deviceCurrency;
        List<CurrencyInfo> unorderedCurrencies = new ArrayList<>(filteredLocales.size());

        for (Locale filteredLocale : filteredLocales) {
            CurrencyInfo currencyInfo = CurrenciesHelper.createCurrencyInfo(filteredLocale);

            if (currencyInfo.equals(orderedDeviceCurrency) && isUsableCurrency(currencyInfo)) {
                orderedDeviceCurrency = currencyInfo;
            } else if (currencyInfo.getDisplayName().contains("(") && isUsableCurrency(currencyInfo)) { //NON-NLS
                //Names containing a parenthesis are listed ahead of the sorted currencies.
                unorderedCurrencies.add(currencyInfo);
            }
        }

        // A TreeSet drops entries the comparator reports as equal and keeps the rest ordered by
        // their names in the UI locale.
        Set<CurrencyInfo> orderedCurrencies = new TreeSet<>(new LocaleNameComparator(appContext.getResources().getConfiguration().locale));

        // This pass walks the filtered locales only and skips the device currency listed above it.
        for (Locale eachLocale : filteredLocales) {
            CurrencyInfo currencyInfo = CurrenciesHelper.getCurrencyForLocale(eachLocale);
            if (isUsableCurrency(currencyInfo) && !currencyInfo.equals(orderedDeviceCurrency)) {
                orderedCurrencies.add(currencyInfo);
            }
        }

        // The capacity reserves one slot for the device currency on top of both lists.
        List<CurrencyInfo> completeList = new ArrayList<>(1 + unorderedCurrencies.size()
                + orderedCurrencies.size());


        // An unusable device currency is left out entirely, so the list then starts with the
        // parenthesized names.
        if (isUsableCurrency(orderedDeviceCurrency)) {
            completeList.add(orderedDeviceCurrency);
        }

        completeList.addAll(unorderedCurrencies);
        completeList.addAll(orderedCurrencies);
        return completeList;

    }

    @Override
    protected void onPostExecute(List<CurrencyInfo> result) {
        // Passes the finished list back together with the helper given to the constructor.
        CurrenciesHelper.deliverCurrencies(currenciesHelper, result);
    }

}
