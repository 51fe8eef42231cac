// Replacement of the fork's number format catalogue: the format codes that the app's format dialogs offer and build.
package org.apache.poi.ssf.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class e {
    /** The date codes offered, in the order listed; the first is the default. */
    public static final List<String> a = Collections.unmodifiableList(Arrays.asList(
            "M/d/yy", "d-MMM-yy", "d-MMM", "MMM-yy", "MM/dd/yy", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd",
            "MMMM d, yyyy", "M/d/yy h:mm"));
    /** The time codes offered, in the order listed; the first is the default. */
    public static final List<String> b = Collections.unmodifiableList(Arrays.asList(
            "h:mm", "h:mm:ss", "h:mm AM/PM", "h:mm:ss AM/PM", "mm:ss", "[h]:mm:ss", "M/d/yy h:mm"));

    /** The general format. */
    public static String a() {
        return "General";
    }

    /** The text format. */
    public static String b() {
        return "@";
    }

    /** The listed date code that the code is, in the list's spelling; else the code as given. */
    public static String a(String code) {
        return listed(a, code);
    }

    /** The listed time code that the code is, in the list's spelling; else the code as given. */
    public static String b(String code) {
        return listed(b, code);
    }

    private static String listed(List<String> codes, String code) {
        for (String listed : codes) {
            if (listed.equalsIgnoreCase(code)) {
                return listed;
            }
        }
        return code;
    }

    /** The code as a java.text.SimpleDateFormat pattern: "mmm" months as "MMM", AM/PM as "a", no quotes or escapes. */
    public static String c(String code) {
        String pattern = code.replaceAll("\\[[hH]+\\]", "H").replaceAll("\\[[^\\]]*\\]", "").replace("\\", "").replace("\"", "");
        pattern = pattern.replaceAll("(?i)AM/PM|A/P", "a");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // m is a month unless it follows an hour or comes before seconds
            if (c == 'm' || c == 'M') {
                int end = i;
                while (end < pattern.length() && Character.toLowerCase(pattern.charAt(end)) == 'm') {
                    end++;
                }
                String before = pattern.substring(0, i).replaceAll("[^hHsSdDyY]", "");
                String after = pattern.substring(end).replaceAll("[^hHsSdDyY]", "");
                boolean minutes = end - i <= 2 && (before.toLowerCase().endsWith("h") || after.toLowerCase().startsWith("s"));
                for (int k = i; k < end; k++) {
                    out.append(minutes ? 'm' : 'M');
                }
                i = end - 1;
            } else {
                out.append(c == 'D' || c == 'Y' || c == 'S' ? Character.toLowerCase(c) : c);
            }
        }
        return out.toString();
    }

    /** The percent code with this many decimals: "0%", "0.00%". */
    public static String a(int decimals) {
        return number(decimals, false) + "%";
    }

    /** The scientific code with this many decimals: "0E+00", "0.00E+00". */
    public static String b(int decimals) {
        return number(decimals, false) + "E+00";
    }

    /**
     * The number code with this many decimals, with or without a thousands separator, and its
     * negative numbers shown as negativeStyle says: 0 "-1234.10", 1 in red, 2 "(1234.10)", 3 "(1234.10)" in red.
     */
    public static String a(int decimals, boolean thousands, int negativeStyle) {
        return withNegatives(number(decimals, thousands), negativeStyle);
    }

    /**
     * The currency code with this many decimals and negative style (as in a(int, boolean, int)): the
     * device's own symbol quoted, any other as "[$symbol-lcid]" (lcid in hex, left out when below 0).
     */
    public static String a(int decimals, int negativeStyle, String symbol, boolean deviceCurrency, int lcid) {
        return withNegatives(currency(symbol, deviceCurrency, lcid) + number(decimals, true), negativeStyle);
    }

    /** The accounting code with this many decimals: the symbol at the left, the number at the right, zero as "-". */
    public static String b(int decimals, int negativeStyle, String symbol, boolean deviceCurrency, int lcid) {
        String sign = currency(symbol, deviceCurrency, lcid);
        String number = number(decimals, true);
        String dashes = decimals > 0 ? "\"-\"" + "??".substring(0, Math.min(decimals, 2)) : "\"-\"";
        return "_(" + sign + "* " + number + "_);_(" + sign + "* \\(" + number + "\\);_(" + sign + "* " + dashes
                + "_);_(@_)";
    }

    private static String currency(String symbol, boolean deviceCurrency, int lcid) {
        if (deviceCurrency) {
            return "\"" + symbol + "\"";
        }
        return "[$" + symbol + (lcid < 0 ? "" : "-" + Integer.toHexString(lcid).toUpperCase()) + "]";
    }

    private static String number(int decimals, boolean thousands) {
        StringBuilder code = new StringBuilder(thousands ? "#,##0" : "0");
        if (decimals > 0) {
            code.append('.');
            for (int i = 0; i < decimals; i++) {
                code.append('0');
            }
        }
        return code.toString();
    }

    private static String withNegatives(String code, int negativeStyle) {
        switch (negativeStyle) {
            case 1:
                return code + ";[Red]" + code;
            case 2:
                return code + "_);\\(" + code + "\\)";
            case 3:
                return code + "_);[Red]\\(" + code + "\\)";
            default:
                return code;
        }
    }
}
