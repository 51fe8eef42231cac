// Replacement of the fork's formula text helpers, backed by Apache POI's SheetNameFormatter.
package org.apache.poi.ss.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import realpoi.org.apache.poi.ss.formula.SheetNameFormatter;

public class c {
    /** The separator of function arguments: ';' where the locale writes decimals with a comma, else ','. */
    public static char a() {
        return DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator() == ',' ? ';' : ',';
    }

    /** The text with references to sheet oldName ("Old!A1", "'Old'!A1", any case) pointing at newName. */
    public static String a(String oldName, String newName, String text) {
        Pattern reference = Pattern.compile("(?i)(?<![\\w.'])(" + Pattern.quote(oldName) + "|'"
                + Pattern.quote(oldName.replace("'", "''")) + "')!");
        return reference.matcher(text).replaceAll(Matcher.quoteReplacement(SheetNameFormatter.format(newName) + "!"));
    }

    /** The formula text in the file's notation: where the locale separates arguments with ';', ';' as ',' and decimal ',' as '.'; null for null. */
    public static String a(CharSequence text) {
        if (text == null) {
            return null;
        }
        String formula = text.toString();
        return a() == ';' ? formula.replace(',', '.').replace(';', ',') : formula;
    }
}
