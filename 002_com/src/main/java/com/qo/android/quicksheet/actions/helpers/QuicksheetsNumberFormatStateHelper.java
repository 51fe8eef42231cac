/*
 * Backs a number-format palette for the active cell. It reads the format code of the active cell,
 * column or row, parses it into a NumberFormatInfo and, on edits, rebuilds a code from that state
 * and records it as an undoable action. Each getter and setter that uses formatState first calls
 * loadFormatState, so every edit starts from the sheet's current format. Setters change one field,
 * sometimes through applyNumberFormat or applyFormatSpec, and then call applyFormatState, which
 * picks a code builder from e by category. getFormatList and showCurrencyPicker do not load any
 * state.
 */
package com.qo.android.quicksheet.actions.helpers;

import android.content.Context;

import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dialogs.formatting.CurrencySymbol;
import com.qo.android.quicksheet.utils.NumberFormatInfo;
import com.qo.android.quickcommon.undoredo.Undoable;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.utils.e;

import unnamed.CurrencyInfo;
import unnamed.CurrencyPickListener;
import unnamed.FormatItemList;
import unnamed.NumberFormatActions;
import unnamed.NumberFormatCodeListener;
import unnamed.NumberFormatItem;
import unnamed.NumberFormatListener;
import unnamed.NumberFormatPreviewListener;
import unnamed.NumberFormatSource;
import unnamed.NumberFormatSource2;
import unnamed.bgF;

public class QuicksheetsNumberFormatStateHelper
        implements NumberFormatListener, NumberFormatSource, NumberFormatActions,
        NumberFormatSource2, NumberFormatPreviewListener, NumberFormatCodeListener {
    private final Context context;
    private final SheetManager editor;

    private final CurrenciesHelper currencies;

    /**
     * Both fields are overwritten on every loadFormatState call; cell holds the active cell.
     */
    private SheetCell cell;
    private NumberFormatInfo formatState;

    public QuicksheetsNumberFormatStateHelper(Context context, SheetManager editor) {
        this.context = bgF.a(context);
        this.editor = bgF.a(editor);
        currencies = new CurrenciesHelper();
    }

    /**
     * Formats one fixed instant in UTC, so previews do not change with the clock or the device's
     * time zone. A code that SimpleDateFormat rejects is returned unchanged as its own preview.
     */
    private CharSequence formatDatePreview(String formatCode) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatCode);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(1222444740000L);
        } catch (IllegalArgumentException ex) {
            return formatCode;
        }
    }

    /**
     * Reads the code from the active cell's style in states 2 and 0, from the active column's
     * style in state 4 and from the active row's style in state 3. A missing style, an empty code
     * on a cell style, or any other state gives "General".
     */
    private void loadFormatState() {
        cell = editor.getCell(new org.apache.poi.ss.util.a(editor.getActiveRow(),
                editor.getActiveColumn(), editor.getActiveSheet()));

        final String formatCode;
        // Selection types 2 and 0 select cells, 4 whole columns and 3 whole rows
        if (editor.getSheetState() == 2
                || editor.getSheetState() == 0) {
            if (cell.getCellStyle() != null && !"".equals(cell.getCellStyle().a())) {
                formatCode = cell.getCellStyle().a();
            } else {
                formatCode = "General";
            }
        } else if (editor.getSheetState() == 4) {
            d f = editor.getCurrentSheet().a(editor.getActiveColumn());
            if (f != null) {
                formatCode = f.a();
            } else {
                formatCode = "General";
            }
        } else if (editor.getSheetState() == 3) {
            // The row style is looked up by the current row index.
            m r = editor.getCurrentSheet().b(editor.getActiveRow());
            d f = null;
            if (r != null) {
                f = r.a();
            }
            if (f != null) {
                formatCode = f.a();
            } else {
                formatCode = "General";
            }
        } else {
            formatCode = "General";
        }

        formatState = NumberFormatInfo.parse(formatCode, context);

        // The parsed sign "₩" is swapped for "￦" in both the currency text and the number pattern;
        // applyFormatState turns "￦" back into "₩" in the code it writes.
        if (formatState.getCurrencyText().equals("₩")) {
            formatState.setCurrencyText("￦");
            String replaceFrom = "₩";
            String replaceTo = "￦";
            String fixedFormat = formatState.getNumberPattern().replace(replaceFrom, replaceTo);
            formatState.setNumberPattern(fixedFormat);
        }
    }

    /**
     * Categories 1 (number) and 8 (text) are built in the first switch; every other category goes
     * to the second switch. The resulting code, with "￦" turned back into "₩", is stored in
     * formatState and recorded as one undo entry.
     */
    private void applyFormatState() {
        final String formatLibFormat, numberFormatCode;
        switch (formatState.getCategory()) {
        case 1:
            formatLibFormat =
                    e.a(formatState.getFormatId(), formatState.hasFill(),
                            formatState.getSubType());
            break;
        case 8:
            formatLibFormat = e.b();
            break;
        default:
            formatLibFormat = null;
        }

        if (formatLibFormat == null) {
            NumberFormatInfo info = formatState;

            String formatLibFormat1;
            CurrencySymbol deviceCurrencySymbol = CurrencySymbol.fromContext(context);
            // True when the whole number pattern equals the device's currency symbol; the flag is
            // passed to the currency and accounting builders.
            boolean isDeviceCurrency = info.getNumberPattern().equals(deviceCurrencySymbol.getSymbol());
            final String currencyText;

            switch (info.getCategory()) {
            case 1:
                formatLibFormat1 =
                        e.a(info.getFormatId(), info.hasFill(),
                                info.getSubType());
                break;
            case 2:
                // Only the text before the first space becomes the currency text; for example, a
                // pattern "€ Euro" yields "€".
                String currencyFormat = info.getNumberPattern();
                String origCurrencyFormat = currencyFormat;
                // Keep only the part before the first space
                int index = currencyFormat.indexOf(" ");
                if (index != -1) {
                    currencyFormat = currencyFormat.substring(0, index);
                }

                info.setCurrencyText(currencyFormat);
                // The builder receives the sign with "₩" restored, while formatState keeps the "￦"
                // form.
                currencyText = currencyFormat.replace("￦", "₩");
                origCurrencyFormat.replace("￦", "₩");

                int lcid = info.getLocaleId();

                formatLibFormat1 =
                        e.a(info.getFormatId(), info.getSubType(),
                                currencyText, isDeviceCurrency, lcid);
                break;
            case 3:
                // Accounting trims the pattern at the first space the same way, but passes the
                // sign to e.b without the "₩" swap; the swap is applied to the finished code
                // below.
                String accountingFormat = info.getNumberPattern();
                int accountingSpaceIndex = accountingFormat.indexOf(" ");
                // Keep only the part before the first space
                if (accountingSpaceIndex != -1) {
                    accountingFormat = accountingFormat.substring(0, accountingSpaceIndex);
                }
                currencyText = accountingFormat;
                info.setCurrencyText(currencyText);
                int lcid2 = info.getLocaleId();
                formatLibFormat1 =
                        e.b(info.getFormatId(), info.getSubType(),
                                currencyText, isDeviceCurrency, lcid2);
                break;
            case 4:
                formatLibFormat1 = e.a(info.getFormatCode());
                // The date code built from the stored code is kept only if HSSFDateUtil.a(60, ...)
                // accepts it; otherwise the first entry of e.a is used.
                if (HSSFDateUtil.a(60, formatLibFormat1)) {
                    break;
                }
                formatLibFormat1 = (String) e.a.get(0);
                break;
            case 5:
                formatLibFormat1 = e.b(info.getFormatCode());
                // Time codes follow the same rule, falling back to the first entry of e.b.
                if (HSSFDateUtil.a(60, formatLibFormat1)) {
                    break;
                }
                formatLibFormat1 = (String) e.b.get(0);
                break;
            case 6:
                formatLibFormat1 = e.a(info.getFormatId());
                break;
            case 7:
                formatLibFormat1 = e.b(info.getFormatId());
                break;
            case 8:
                formatLibFormat1 = e.b();
                break;
            case 0:
                formatLibFormat1 = e.a();
                break;
            default:
                formatLibFormat1 = e.a();
            }
            numberFormatCode = formatLibFormat1.replace("￦", "₩");
        } else {
            numberFormatCode = formatLibFormat;
        }

        formatState.setFormatCode(numberFormatCode);

        Undoable action =
                ActionsFactory.getInstance()
                        .createNumberFormatAction(formatState.getFormatCode());
        ActionsFactory.getInstance().addUndoEntry(action);
    }

    /**
     * Copies the chosen currency's text, display name and locale id into formatState, using -1
     * when the locale is null. If the category is not already currency or accounting, it switches
     * to currency; applyNumberFormat calls back here only when the pattern is still empty.
     */
    private void applyFormatSpec(CurrencyInfo value) {
        NumberFormatInfo s = formatState;
        s.setCurrencyText(value.getCurrencyText());
        s.setNumberPattern(value.getDisplayName());
        final Locale locale = value.getLocale();
        s.setLocaleId(locale == null ? -1 : org.apache.poi.common.a.a(locale));

        int category = formatState.getCategory();
        if (category != 3
                && category != 2) {
            applyNumberFormat(NumberFormat.CURRENCY);
        }
    }

    /**
     * Maps the palette choice to the category codes used throughout: general 0, number 1, currency
     * 2, accounting 3, date 4, time 5, percent 6, scientific 7, text 8. Date and time reset the
     * code to the first entry of their list. Currency and accounting with an empty pattern take
     * the device currency through applyFormatSpec. Nothing is written until applyFormatState runs.
     */
    private void applyNumberFormat(NumberFormat value) {
        final int category;
        switch (value) {
        case DATE:
            category = 4;
            break;
        case NUMBER:
            category = 1;
            break;
        case TIME:
            category = 5;
            break;
        case CURRENCY:
            category = 2;
            break;
        case ACCOUNTING:
            category = 3;
            break;
        case GENERAL:
            category = 0;
            break;
        case PERCENT:
            category = 6;
            break;
        case SCIENTIFIC:
            category = 7;
            break;
        case TEXT:
            category = 8;
            break;
        default:
            category = 0;
        }

        formatState.setCategory(category);

        if (category == 4) {
            formatState.setFormatCode((String) e.a.get(0));
        } else if (category == 5) {
            formatState.setFormatCode((String) e.b.get(0));
        } else if (category == 2
                || category == 3) {
            if (formatState.getNumberPattern().isEmpty()) {
                applyFormatSpec(CurrenciesHelper.getDeviceCurrency(context));
            }
        }
    }

    /**
     * The decimal count is the format id in formatState, the same field setDecimalPlaces writes.
     */
    @Override
    public int getDecimalPlaces() {
        loadFormatState();
        return formatState.getFormatId();
    }

    /**
     * Converts the stored locale id back to a Locale with the helper that applyFormatSpec uses to
     * encode it.
     */
    @Override
    public CurrencyInfo getFormatSpec() {
        loadFormatState();
        return new CurrencyInfo(formatState.getCurrencyText(),
                formatState.getNumberPattern(),
                org.apache.poi.common.a.a(formatState.getLocaleId()));
    }

    /**
     * Normalizes the code with e.c, then previews it as a date; a code that SimpleDateFormat
     * rejects is shown as itself.
     */
    @Override
    public NumberFormatItem getPreview() {
        loadFormatState();
        String formatCode = formatState.getFormatCode();
        formatCode = e.c(formatCode);
        return new NumberFormatItem(formatCode, formatDatePreview(formatCode).toString());
    }

    /**
     * Inverse of the mapping in applyNumberFormat; an unknown category reads as GENERAL.
     */
    @Override
    public NumberFormat getNumberFormat() {
        loadFormatState();
        switch (formatState.getCategory()) {
        case 0:
            return NumberFormat.GENERAL;
        case 1:
            return NumberFormat.NUMBER;
        case 2:
            return NumberFormat.CURRENCY;
        case 3:
            return NumberFormat.ACCOUNTING;
        case 6:
            return NumberFormat.PERCENT;
        case 7:
            return NumberFormat.SCIENTIFIC;
        case 8:
            return NumberFormat.TEXT;
        case 4:
            return NumberFormat.DATE;
        case 5:
            return NumberFormat.TIME;
        }
        return NumberFormat.GENERAL;
    }

    /**
     * Lists the date codes from e.a, then the time codes from e.b, each with a preview of the
     * fixed instant and "d-MMM-yy" left out. The shared set also keeps a time code already listed
     * as a date from appearing twice.
     */
    @Override
    public List<NumberFormatItem> getFormatList() {
        FormatItemList list = new FormatItemList();

        HashSet<String> vReuse = new HashSet<String>();

        for (String formatCode : e.a) {
            if (vReuse.contains(formatCode) || formatCode.equals("d-MMM-yy")) {
                continue;
            }
            vReuse.add(formatCode);
            CharSequence formattedDate = formatDatePreview(formatCode);
            list.add(new NumberFormatItem(formatCode, formattedDate.toString()));
        }

        for (String formatCode : e.b) {
            if (vReuse.contains(formatCode)) {
                continue;
            }
            vReuse.add(formatCode);
            CharSequence formattedDate = formatDatePreview(formatCode);
            list.add(new NumberFormatItem(formatCode, formattedDate.toString()));
        }
        return list.build();
    }

    /**
     * Replaces only the format id, then rebuilds the code for the loaded category.
     */
    @Override
    public void setDecimalPlaces(int value) {
        loadFormatState();
        formatState.setFormatId(value);
        applyFormatState();
    }

    /**
     * Uses no format state; the list and the callback are handled by CurrenciesHelper.
     */
    @Override
    public void showCurrencyPicker(CurrencyPickListener callback) {
        currencies.loadCurrencies(context, callback);
    }

    @Override
    public void setFormatSpec(CurrencyInfo value) {
        loadFormatState();
        applyFormatSpec(value);
        applyFormatState();
    }

    @Override
    public void setNumberFormat(NumberFormat value) {
        loadFormatState();
        applyNumberFormat(value);
        applyFormatState();
    }

    /**
     * A code in the date list sets category 4 and one in the time list sets 5; any other code
     * keeps the loaded category. applyFormatState then rebuilds the code, and for dates and times
     * it starts from the code just set.
     */
    @Override
    public void setFormatCode(String value) {
        loadFormatState();
        if (e.a.contains(value)) {
            formatState.setCategory(4);
        } else if (e.b.contains(value)) {
            formatState.setCategory(5);
        }
        formatState.setFormatCode(value);
        applyFormatState();
    }

    /**
     * The separator flag is stored as hasFill, which isThousandsSeparator reads back. Of the
     * builders, only the category 1 builder takes hasFill, so the flag affects only number codes.
     */
    @Override
    public void setThousandsSeparator(boolean useSeparator) {
        loadFormatState();
        formatState.setHasFill(useSeparator);
        applyFormatState();
    }

    @Override
    public boolean isThousandsSeparator() {
        loadFormatState();
        return formatState.hasFill();
    }
}
