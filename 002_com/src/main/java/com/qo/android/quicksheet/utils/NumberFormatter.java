/*
 * Adjusts text already produced from a spreadsheet number format, with each method handling one
 * detail: exponent signs, fraction forms, decimal places, currency markers followed by a dot,
 * elapsed hours, fill characters and negative signs. Each public method takes the format string or
 * the formatted text (and sometimes the raw value) and returns adjusted text, or the input
 * unchanged when its case does not apply, so calls can be chained. Regex work goes through
 * replaceAllPattern and findPatternMatch, which share one static cache of compiled patterns keyed
 * by pattern string.
 */
package com.qo.android.quicksheet.utils;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFFraction;

public final class NumberFormatter {
    /**
     * Captured once from the default locale when the class loads, so a later change of default
     * locale is not seen here. formatWithPattern, by contrast, uses the locale current at each
     * call.
     */
    public static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
    /**
     * Shared by replaceAllPattern and findPatternMatch; it holds one entry per distinct pattern
     * string, and entries are never removed.
     */
    private static HashMap<String, Pattern> patternCache = new HashMap();
    /**
     * The twelve exact format strings that applyFractionFormat handles. In these Java literals a
     * doubled backslash is one backslash in the format, so "#\\ ?/2" matches the format text #\
     * ?/2.
     */
    private static final HashSet<String> fractionPatterns = new HashSet<String>(Arrays.asList(new String[] {
        "# ?/?", "# ??/??", "#\\ ???/???", "#\\ ?/2", "#\\ ?/4", "#\\ ?/8", "#\\ ??/16",
        "#\\ ?/10", "#\\ ??/100", "#,##0\\ ?/?", "#,##0\\ ??/??", "#,##0\\ ???/???"
    }));

    public static String formatWithPattern(double number, String pattern) {
        StringBuffer sb = new StringBuffer();
        // Formatter uses the default format locale, so "%.2f" on 1.5 gives 1.50 or 1,50 depending
        // on that locale. An invalid pattern throws an IllegalFormatException to the caller.
        new Formatter(sb).format(pattern, new Object[]{ new Double(number) });
        return sb.toString();
    }

    public static String fixExponentSign(String formattedInternal, String formattedExternal) {
        // The locale decimal separator is inserted before E only when the internal text has no
        // '.'; otherwise nothing is inserted. formattedExternal must be non-null whenever
        // formattedInternal contains E+0. Example: with separator '.', internal "1E+05" and
        // external "1E05" give "1.E+05".
        String decimalSeparator = (formattedInternal != null && formattedInternal.indexOf(".") == -1)
                ? ("" + symbols.getDecimalSeparator()) : "";
        if (formattedInternal != null && formattedInternal.contains("E+0")
                && !formattedExternal.contains("E-")) {
            formattedExternal = replaceAllPattern(formattedExternal, "E",
                    decimalSeparator + "E+");
        }
        if (formattedInternal != null && formattedInternal.contains(".E+0")) {
            formattedExternal = replaceAllPattern(formattedExternal, "E",
                    decimalSeparator + "E");
        }
        return formattedExternal;
    }

    public static String applyFractionFormat(String format, String formatted, double inputValue) {
        // Any format outside the set, including null, returns formatted untouched, and inputValue
        // is then ignored.
        if (format == null || !fractionPatterns.contains(format)) {
            return formatted;
        }
        // Every member of fractionPatterns has a branch below, so this initial value is replaced
        // whenever the set check passes.
        HSSFFraction f = HSSFFraction.a;
        if (format.equals("# ?/?")) {
            // The second argument comes from HSSFFraction.a(inputValue, n), with n equal to the
            // count of question marks in the denominator: 1, 2 or 3 here and in the #,##0 variants
            // below.
            f = HSSFFraction.a(inputValue,
                    (long) HSSFFraction.a(inputValue, 1));
        } else if (format.equals("# ??/??")) {
            f = HSSFFraction.a(inputValue,
                    (long) HSSFFraction.a(inputValue, 2));
        } else if (format.equals("#\\ ???/???")) {
            f = HSSFFraction.a(inputValue,
                    (long) HSSFFraction.a(inputValue, 3));
        } else if (format.equals("#\\ ?/2") || format.equals("#\\ ?/4")
                    || format.equals("#\\ ?/8") || format.equals("#\\ ??/16")) {
            // Fixed denominators first round the value to the nearest multiple of 1/denom. For "#\
            // ?/4" and 2.3, Math.round(9.2) is 9, giving 2.25 with denominator 4.
            int denom = 2;
            if (!format.equals("#\\ ?/2")) {
                denom = format.equals("#\\ ?/4") ? 4
                      : format.equals("#\\ ?/8") ? 8 : 16;
            }
            f = HSSFFraction.a(
                    (double) Math.round(inputValue * (double) denom) / (double) denom,
                    (long) denom);
        } else if (format.equals("#\\ ?/10")) {
            // Tenths and hundredths use the same rounding with denominators 10 and 100; for
            // example, 0.456 becomes 0.46 with denominator 100.
            f = HSSFFraction.a(
                    Math.round(inputValue * 10.0D) / 10.0D,
                    10L);
        } else if (format.equals("#\\ ??/100")) {
            f = HSSFFraction.a(
                    Math.round(inputValue * 100.0D) / 100.0D,
                    100L);
        } else if (format.equals("#,##0\\ ?/?")) {
            f = HSSFFraction.a(inputValue,
                    (long) HSSFFraction.a(inputValue, 1));
        } else if (format.equals("#,##0\\ ??/??")) {
            f = HSSFFraction.a(inputValue,
                    (long) HSSFFraction.a(inputValue, 2));
        } else if (format.equals("#,##0\\ ???/???")) {
            f = HSSFFraction.a(inputValue,
                    (long) HSSFFraction.a(inputValue, 3));
        }
        return f.a();
    }

    public static String applyGeneralDecimals(String oldFormat, String formatted,
            double inputValue, int lengthLimit) {
        // A fixed decimal part in the format sets the digit count, but only when formatted has no
        // separator followed by a character. For "#,##0.000" the match "#0.000" is 6 long, leaving
        // 3 places, so a value 2 shown as "2" becomes "2.000" where the separator is '.'.
        if (oldFormat.indexOf("#0.0") != -1 || oldFormat.indexOf("#0,0") != -1) {
            String patternStr = "#0[.,]0+";
            String patternStr2 = "[.,].";
            String decimalPart = findPatternMatch(oldFormat, patternStr);
            if (decimalPart != null && findPatternMatch(formatted, patternStr2) == null) {
                // The match also holds "#0" and the separator
                formatted = formatWithPattern(inputValue,
                        "%." + (decimalPart.length() - 3) + "f");
            }
        } else if (oldFormat.toLowerCase().equals("general")
                && formatted.toUpperCase().indexOf("E") == -1
                && lengthLimit > 0 && formatted.length() > lengthLimit) {
            // Only "general" in any letter case, text without an exponent, and text longer than a
            // positive lengthLimit reach here; text without a separator stays unchanged. Example:
            // "3.14159265" with limit 6 has the separator at 1, leaving 4 places and giving
            // "3.1416".
            int pointPos = formatted.indexOf(symbols.getDecimalSeparator());
            if (pointPos != -1) {
                int decimalPlaces = (lengthLimit - pointPos)
                        - 1 /* position starting from 0 */;
                // A separator beyond the limit clamps to zero places, so "12345678.9" with limit 5
                // becomes "12345679", which is still longer than the limit.
                if (decimalPlaces < 0) {
                    decimalPlaces = 0;
                }
                formatted = formatWithPattern(inputValue,
                    "%." + decimalPlaces + "f");
            }
        }
        return formatted;
    }

    public static String replaceAllPattern(String formatted, String patternStr, String replacement) {
        if (!patternCache.containsKey(patternStr)) {
            patternCache.put(patternStr, Pattern.compile(patternStr));
        }
        // patternStr is a regex, not literal text. The replacement goes to Matcher.replaceAll, so
        // any '$' or '\' in it is read as a group reference or escape.
        return patternCache.get(patternStr).matcher(formatted).replaceAll(replacement);
    }

    public static String applyCurrencyDecimalPoint(String format, String formatted) {
        String decimalPart = "";
        // The marker gets a '.' right after it in the formatted text, or is prefixed in its dotted
        // form when the text lacks it: "SFr 5" becomes "SFr. 5", and "5" becomes "SFr.5".
        if (format.indexOf("SFr") != -1) {
            int sfrPos = formatted.indexOf("SFr");
            if (sfrPos != -1) {
                decimalPart = formatted.substring(0, sfrPos + 3) + "."
                        + formatted.substring(sfrPos + 3);
            } else {
                decimalPart = "SFr." + formatted;
            }
        } else if (format.indexOf("B/") != -1) {
            // The text after B/ is trimmed, so "B/ 12" becomes "B/.12".
            int bPos = formatted.indexOf("B/");
            if (bPos != -1) {
                decimalPart = formatted.substring(0, bPos + 2) + "."
                        + formatted.substring(bPos + 2).trim();
            } else {
                decimalPart = "B/." + formatted;
            }
        } else if (format.indexOf(org.apache.poi.ssf.utils.h.b) != -1
                && findPatternMatch(format, org.apache.poi.ssf.utils.h.b) != null) {
            // In this case and the 'р' case, the dot is appended at the end of the text. The 'р'
            // test needs the character followed by any character, since '.' in "р." is a regex
            // wildcard.
            decimalPart = formatted + ".";
        } else if (format.indexOf('р') != -1
                && findPatternMatch(format, "р.") != null) {
            decimalPart = formatted + 'р' + ".";
        } else {
            decimalPart = formatted;
        }
        return decimalPart;
    }

    public static String applyElapsedTime(String format, String formatted, double inputValue) {
        String elapsedTime = formatted;
        // Applies only to formats with [h] or [H] and text containing ':'. The cast binds to
        // inputValue before the multiplication, so whole days give the hours: 1.5 with "12:00:00"
        // gives 24 + 12, shown as "36:00:00".
        if ((format.contains("[h]") || format.contains("[H]"))
                && formatted.contains(":")) {
            // First get total hours
            int hours = (int) inputValue * 24;
            // Get hours from formatted time already
            String hoursString = formatted.substring(0, formatted.indexOf(':'));
            int formattedHours = 0;
            // If the text before the first ':' is not an integer, the formatted text is returned
            // unchanged.
            try {
                formattedHours = Integer.parseInt(hoursString);
            } catch (Exception e) {
                return elapsedTime;
            }
            int combinedHours = hours + formattedHours;
            elapsedTime = Integer.toString(combinedHours)
                    + formatted.substring(formatted.indexOf(':'));
        }
        return elapsedTime;
    }

    public static String stripFillSpacing(String format, String formatted) {
        String filler = "A";
        // Only formats with a '*' and text containing "A" are touched. Because replaceAll takes a
        // regex, the '.' in " 0.00" matches any character, so " 0,00" is replaced by the dash as
        // well.
        if (format.contains("*") && formatted.contains(filler)) {
            if (formatted.indexOf(" 0.00") != -1 || formatted.indexOf(" 0,00") != -1) {
                formatted = formatted.replaceAll(" 0.00", " -   ");
            }
            int fillerIndex = formatted.indexOf(filler.charAt(0));
            // When the first "A" is followed by a space, everything up to and including it is
            // dropped and the rest is trimmed: "xA 12" becomes "12".
            if (fillerIndex != -1 && formatted.length() > fillerIndex + 1
                    && formatted.charAt(fillerIndex + 1) == ' ') {
                formatted = formatted.substring(fillerIndex + 1).trim();
            }
        }
        return formatted;
    }

    public static String stripNegativeSign(String format, String formatted) {
        // A leading '-' is removed for formats with [Red], \( or ;(, unless the format holds
        // [Red]\- without [Red](. Example: "0;[Red]0" turns "-5" into "5", while "0;[Red]\-0"
        // keeps "-5".
        if ((format.contains("[Red]") || format.contains("\\(")
                    || format.contains(";("))
                && formatted.startsWith("-")
                && (!(format.contains("[Red]\\-") && !format.contains("[Red](")))) {
            formatted = formatted.substring(1);
        }
        return formatted;
    }

    public static String findPatternMatch(String input, String patternStr) {
        // Returns the first match anywhere in input, not a whole-string match, or null when there
        // is none.
        if (!patternCache.containsKey(patternStr)) {
            patternCache.put(patternStr, Pattern.compile(patternStr));
        }
        Pattern pattern = patternCache.get(patternStr);
        Matcher match = pattern.matcher(input);
        if (match.find()) {
            return match.group();
        } else {
            return null;
        }
    }
}
