/*
 * Classifies a spreadsheet number-format code into a category, a preset index (formatId), a
 * sub-type, a fill flag and currency/locale details. parse runs its checks in a fixed order, and
 * the first one that applies wins: the HSSFDateUtil.a check, then '%', then "General", then "* ",
 * then '$' or a leading quote, then 'E'/'e', then "@", and finally the plain-number fallback. The
 * branches that look up presets regenerate candidate codes from org.apache.poi.ssf.utils.e for
 * indices 0 to 30 and record the matching index. When nothing matches, the index stays at 2. The
 * currency branches set currencyText and localeId first, because the preset generators take those
 * values as input.
 */
package com.qo.android.quicksheet.utils;

import android.content.Context;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

public final class NumberFormatInfo {
    /**
     * Written only through setCategory, so it stays within 0 to 8. parse uses 0 for "General", 1
     * for plain numbers, 2 for currency, 3 for fill codes with "* ", 4 and 5 for codes passing
     * HSSFDateUtil.a, 6 for '%', 7 for exponent codes and 8 for "@".
     */
    private int category;
    private String formatCode;
    private boolean hasFill;
    private int formatId;
    private String numberPattern = "";
    private int subType;
    private String currencyText = "";
    /**
     * -1 means no locale id was taken from the code. parseLocaleTag also sets -1 explicitly for a
     * four-character tag.
     */
    private int localeId = -1;

    public NumberFormatInfo() {
    }

    /**
     * Null or empty input returns a fresh object with category 0, formatId 0 and a null
     * formatCode.
     */
    public static NumberFormatInfo parse(String numberFormat, Context context ) {
        NumberFormatInfo nfi = new NumberFormatInfo();
        if (numberFormat == null || numberFormat.equals("")) {
            return nfi;
        }
        nfi.setFormatCode(numberFormat);
        if (HSSFDateUtil.a(60, numberFormat)) {
            // The code gets 5 when it has h, H or s together with m, and has neither d nor y. For
            // example, "h:mm:ss" gives 5, while "mm/dd/yy" gives 4 because of its d and y.
            if ((numberFormat.contains("h") || numberFormat.contains("H") || numberFormat.contains("s")) && numberFormat.contains("m") && !numberFormat.contains("d") && !numberFormat.contains("y")) {
                nfi.setCategory(5);
            } else {
                nfi.setCategory(4);
            }
            nfi.setFormatCode(numberFormat);
            return nfi;
        }
        if (numberFormat.contains("%")) {
            nfi.setCategory(6);
            nfi.setFormatId(2);
            // The method returns on the first match, so the lowest matching index wins.
            for (int i = 0; i <= 30; i++) {
                if (numberFormat.equals(org.apache.poi.ssf.utils.e.a(i))) {
                    nfi.setFormatId(i);
                    return nfi;
                }
            }
            return nfi;
        }
        if (numberFormat.equalsIgnoreCase("General")) {
            nfi.setCategory(0);
            return nfi;
        }
        // This test comes before the '$' test, so a code containing both "* " and '$' is handled
        // as category 3, not 2.
        if (numberFormat.contains("* ")) {
            parseAccountantFormat(numberFormat, nfi, context);
            return nfi;
        }
        if (numberFormat.contains("$") || numberFormat.startsWith("\"")) {
            parseCurrencyFormat(numberFormat, nfi, context);
        } else if (numberFormat.contains("E") || (numberFormat.contains("e") && !numberFormat.contains("Red") && !numberFormat.contains("$"))) {
            parseScientificFormat(numberFormat, nfi);
        } else if (numberFormat.equals("@")) {
            nfi.setCategory(8);
        } else {
            parseStandardFormat(numberFormat, nfi);
        }
        return nfi;
    }

    /**
     * Reads the text between the first '[' and the first ']'. Returns a display label, which stays
     * "No" unless a currency is resolved. For "[$€-407]" the tag is "$€-407". The part after the
     * dash, "407", is parsed as hex to 1031 and stored as localeId. If org.apache.poi.common.a.a
     * gives a non-null Locale for 1031, currencyText becomes "€" and the label becomes "€" plus a
     * space plus the locale display name.
     */
    private static String parseLocaleTag(String numberFormat, NumberFormatInfo nfi) {
        String fullSymbol = "No";
        int leftSquareBracePosition = numberFormat.indexOf("[", 0);
        int rightSquareBracePosition = numberFormat.indexOf("]", 0);
        // Only the first bracket pair is read, so in "[Red][$€-407]" the tag is "Red" and the
        // currency tag is never seen.
        if (rightSquareBracePosition == -1 || leftSquareBracePosition == -1) {
            return fullSymbol;
        }
        String numberFormatCode = numberFormat.substring(leftSquareBracePosition + 1, rightSquareBracePosition);
        if (numberFormatCode.equals("Red")) {
            nfi.setCurrencyText("No");
        }
        int dashCon = numberFormatCode.indexOf("-", 0);
        if (dashCon != -1) {
            String substring = numberFormatCode.substring(dashCon + 1, numberFormatCode.length());
            try {
                int localeId = Integer.parseInt(substring, 16);
                nfi.setLocaleId(localeId);
                Locale locale = org.apache.poi.common.a.a(localeId);
                if (locale != null) {
                    String currencyType = numberFormatCode.substring(1, dashCon);
                    nfi.setCurrencyText(currencyType);
                    String localeName = locale.getDisplayName();
                    fullSymbol = currencyType + " " + localeName;
                }
            } catch (NumberFormatException e) {
                // A non-hex suffix leaves localeId unchanged and marks the currency as "No".
                nfi.setCurrencyText("No");
            }
        } else if (numberFormatCode.length() == 4) {
            String currencyType = numberFormatCode.substring(1);
            nfi.setCurrencyText(currencyType);
            nfi.setLocaleId(-1);
            fullSymbol = currencyType;
        }
        return fullSymbol;
    }

    /**
     * The currency symbol comes from the Context's configured locale, or from the default locale
     * when the Context is null. If the code contains that symbol in quotes, the symbol is used
     * directly; otherwise the bracket tag is parsed. Matching then compares the first section of
     * the code against the first section of each e.b(i, 0, ...) preset, with backslashes removed.
     * The first match wins.
     */
    private static void parseAccountantFormat(String numberFormat, NumberFormatInfo nfi, Context context) {
        nfi.setCategory(3);
        nfi.setFormatId(2);
        nfi.setHasFill(true);
        nfi.setSubType(0);
        boolean isLocaleCurrency = false;
        String numberPattern;
        DecimalFormatSymbols symbols;
        if (context == null) {
            symbols = new DecimalFormatSymbols(Locale.getDefault());
        } else {
            symbols = new DecimalFormatSymbols(context.getResources().getConfiguration().locale);
        }
        if (numberFormat.contains("\"" + symbols.getCurrencySymbol() + "\"")) {
            isLocaleCurrency = true;
            String symbol = symbols.getCurrencySymbol();
            nfi.setCurrencyText(symbol);
            numberPattern = symbol;
        } else {
            numberPattern = parseLocaleTag(numberFormat, nfi);
        }
        nfi.setNumberPattern(numberPattern);
        String symbol = nfi.getCurrencyText();
        int localeId = nfi.getLocaleId();
        // Only the part before the first ';' takes part. For example, "_(* #,##0_);_(* (#,##0)" is
        // compared as "_(* #,##0_)".
        if (numberFormat.indexOf(";") != -1) {
            numberFormat = numberFormat.substring(0, numberFormat.indexOf(";"));
        }
        String nfCode1 = numberFormat.replace("\\", "");
        for (int i = 0; i <= 30; i++) {
            String codeFormat = org.apache.poi.ssf.utils.e.b(i, 0, symbol, isLocaleCurrency, localeId);
            if (codeFormat.indexOf(";") != -1) {
                codeFormat = codeFormat.substring(0, codeFormat.indexOf(";"));
            }
            String nfCode2 = codeFormat.replace("\\", "");
            if (nfCode1.equals(nfCode2)) {
                nfi.setFormatId(i);
                nfi.setSubType(0);
                break;
            }
        }
    }

    private static void parseStandardFormat(String numberFormat, NumberFormatInfo nfi) {
        nfi.setCategory(1);
        nfi.setFormatId(2);
        nfi.setHasFill(false);
        nfi.setSubType(0);
        // Each break leaves only the inner loop, so the outer loop keeps going. A later index that
        // also matches overwrites the earlier one, which means the highest matching index wins.
        // For each j, the unfilled variant is tried before the filled one.
        for (int i = 0; i <= 30; i++) {
            for (int j = 0; j <= 3; j++) {
                if (numberFormat.equals(org.apache.poi.ssf.utils.e.a(i, false, j))) {
                    nfi.setFormatId(i);
                    nfi.setHasFill(false);
                    nfi.setSubType(j);
                    break;
                }
                if (numberFormat.equals(org.apache.poi.ssf.utils.e.a(i, true, j))) {
                    nfi.setFormatId(i);
                    nfi.setHasFill(true);
                    nfi.setSubType(j);
                    break;
                }
            }
        }
    }

    private static void parseCurrencyFormat(String numberFormat, NumberFormatInfo nfi, Context context) {
        nfi.setCategory(2);
        nfi.setFormatId(2);
        nfi.setHasFill(true);
        nfi.setSubType(0);
        String numberPattern;
        boolean isLocaleCurrency = false;
        DecimalFormatSymbols symbols;
        if (context == null) {
            symbols = new DecimalFormatSymbols(Locale.getDefault());
        } else {
            symbols = new DecimalFormatSymbols(context.getResources().getConfiguration().locale);
        }
        // The bracket tag is parsed only when the code lacks the quoted locale symbol and contains
        // "[$". In every other case, localeId, the symbol and the label come from the locale, and
        // isLocaleCurrency is set so the presets are generated in that form.
        if (!numberFormat.contains("\"" + symbols.getCurrencySymbol() + "\"") && numberFormat.contains("[$")) {
            numberPattern = parseLocaleTag(numberFormat, nfi);
        } else {
            nfi.setLocaleId(org.apache.poi.common.a.a(Locale.getDefault()));
            String symbol = symbols.getCurrencySymbol();
            nfi.setCurrencyText(symbol);
            String localeName = Locale.getDefault().getDisplayName();
            numberPattern = symbol + " " + localeName;
            isLocaleCurrency = true;
        }
        nfi.setNumberPattern(numberPattern);
        String symbol = nfi.getCurrencyText();
        int localeId = nfi.getLocaleId();

        // Backslashes are stripped on both sides, so escaped and unescaped spellings of the same
        // code compare equal.
        numberFormat = numberFormat.replace("\\", "");
        // The search goes by index first and then by sub-type, and it returns on the first match.
        for (int i = 0; i <= 30; i++) {
            for (int j = 0; j <= 3; j++) {
                String curCode = numberFormat.replace("\\", "");
                String nfCode = org.apache.poi.ssf.utils.e.a(i, j, symbol, isLocaleCurrency, localeId).replace("\\", "");
                if (curCode.equals(nfCode)) {
                    nfi.setFormatId(i);
                    nfi.setSubType(j);
                    return;
                }
            }
        }
    }

    private static void parseScientificFormat(String numberFormat, NumberFormatInfo nfi) {
        nfi.setCategory(7);
        nfi.setFormatId(2);
        // The first matching index wins. When no index matches, the value set just above is kept.
        for (int i = 0; i <= 30; i++) {
            if (numberFormat.equals(org.apache.poi.ssf.utils.e.b(i))) {
                nfi.setFormatId(i);
                break;
            }
        }
    }

    public int getLocaleId() {
        return localeId;
    }

    public String getFormatCode() {
        return formatCode;
    }

    public void setLocaleId(int localeId) {
        this.localeId = localeId;
    }

    public void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }

    public void setHasFill(boolean isAccounting) {
        this.hasFill = isAccounting;
    }

    public boolean hasFill() {
        return hasFill;
    }

    public int getCategory() {
        return category;
    }

    public String getCurrencyText() {
        return currencyText;
    }

    /**
     * Values outside 0 to 8 are silently ignored, and the previous category is kept.
     */
    public void setCategory(int category) {
        if (category >= 0 && category < 9) {
            this.category = category;
        }
    }

    public void setCurrencyText(String currencyText) {
        this.currencyText = currencyText;
    }

    public int getFormatId() {
        return formatId;
    }

    public String getNumberPattern() {
        return numberPattern;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    public void setNumberPattern(String currencyNumberPattern) {
        this.numberPattern = currencyNumberPattern;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
