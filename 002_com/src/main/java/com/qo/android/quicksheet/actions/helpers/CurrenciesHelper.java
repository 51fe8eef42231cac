/*
 * Builds CurrencyInfo values for the device locale, for any given locale, and for a locale's
 * display label, and loads a currency list for a CurrencyPickListener. The loaded list is cached
 * in currencies, so once it is set every later loadCurrencies call is answered at once. While a
 * load is pending, the one listener waiting for it is kept in callback. deliverCurrencies ends the
 * wait by storing the list and notifying that listener.
 */
package com.qo.android.quicksheet.actions.helpers;

import android.content.Context;
import android.text.AndroidCharacter;

import java.util.List;
import java.util.Locale;

import com.qo.android.quicksheet.utils.CurrencyUtils;
import unnamed.CurrencyInfo;
import unnamed.CurrencyPickListener;
import unnamed.Preconditions;

public class CurrenciesHelper
{
  /**
   * Listener waiting for a pending load; only the latest caller is kept, and it is null when no
   * load is pending.
   */
  CurrencyPickListener callback;
  List<CurrencyInfo> currencies;

  public static CurrencyInfo getDeviceCurrency(Context context)
  {
    // The symbol comes from the configuration locale, but the returned info carries
    // Locale.getDefault(), which can be a different locale.
    Locale locale = context.getResources().getConfiguration().locale;
    String symbol = CurrencyUtils.currencySymbol(locale);
    // A bare language with no country gets a fixed symbol, e.g. "en" gives "$" and "ru" gives
    // "р."; "en_GB" keeps whatever CurrencyUtils returned.
    if ((locale.getLanguage().equals("en")) && (locale.getCountry().isEmpty()))
      symbol = "$";
    if ((locale.getLanguage().equals("ru")) && (locale.getCountry().isEmpty()))
      symbol = "р.";
    return new CurrencyInfo(symbol, symbol, Locale.getDefault());
  }

  public static CurrencyInfo getCurrencyForLocale(Locale locale)
  {
    // Uses the international symbol rather than the local one, and passes it as both symbol and
    // label.
    String symbol = CurrencyUtils.internationalCurrencySymbol(locale);
    return new CurrencyInfo(symbol, symbol, locale);
  }

  // Stores the loaded list and hands it to the waiting listener.
  static void deliverCurrencies(CurrenciesHelper helper, List<CurrencyInfo> list)
  {
    // The list is stored before the listener runs, so a listener that calls loadCurrencies again
    // gets the cached list.
    helper.currencies = list;
    helper.callback.onCurrenciesLoaded(helper.currencies);
    // Clearing the listener ends the pending state; if the list delivered was null, the next
    // loadCurrencies starts a new task.
    helper.callback = null;
  }

  static CurrencyInfo createCurrencyInfo(Locale locale)
  {
    String displayName = locale.getDisplayName();
    // One character is swapped for another before the directionality scan, so the swapped form is
    // what gets measured and shown.
    String symbol = CurrencyUtils.currencySymbol(locale).replace("\u20a9", "\uffe6");
    byte[] directionalities = new byte[symbol.length()];
    AndroidCharacter.getDirectionalities(symbol.toCharArray(), directionalities, symbol.length());
    boolean hasRightToLeft = false;
    for (int i = 0; i < symbol.length(); i++)
    {
      byte directionality = directionalities[i];
      // right-to-left, Arabic letter, Arabic number, RTL embedding and RTL override
      if ((directionality == 1) || (directionality == 2) || (directionality == 6) || (directionality == 16) || (directionality == 17))
      {
        hasRightToLeft = true;
        break;
      }
    }
    if (hasRightToLeft)
      // left-to-right marks keep the symbol from reordering the label
      return new CurrencyInfo(symbol, new StringBuilder("\u200e").append(symbol).append("\u200e ").append(displayName).toString(), locale);
    return new CurrencyInfo(symbol, symbol + " " + displayName, locale);
  }

  public void loadCurrencies(Context context, CurrencyPickListener listener)
  {
    // With the list cached the listener is answered at once; with none cached and none pending, a
    // task is started; if a load is already pending, the new listener replaces the old one, which
    // is then never called.
    Preconditions.checkNotNull(listener);
    if (currencies != null)
    {
      listener.onCurrenciesLoaded(currencies);
      return;
    }
    if (callback == null)
    {
      callback = listener;
      new CurrencyListTask(this, context).execute(new Void[0]);
      return;
    }
    callback = listener;
  }
}
