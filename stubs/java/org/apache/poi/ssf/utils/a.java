// Replacement of the fork's A1 text helpers (1-based column numbers and rows), backed by Apache POI's CellReference.
package org.apache.poi.ssf.utils;

import realpoi.org.apache.poi.ss.util.CellReference;

public class a {
    /** Whole numbers below this print without a fraction: Excel keeps 15 significant digits. */
    public static double a = 1e15;
    /** Number of columns of the current format (ss.util.e.a). */
    public static int a_2 = realpoi.org.apache.poi.ss.SpreadsheetVersion.EXCEL97.getMaxColumns();

    /** The first cell of a range reference: "B2:D5" gives "B2". */
    public static String a(String reference) {
        int colon = reference.indexOf(':');
        return colon < 0 ? reference : reference.substring(0, colon);
    }

    /** The last cell of a range reference: "B2:D5" gives "D5"; a single cell gives itself. */
    public static String getLastCell(String reference) {
        int colon = reference.indexOf(':');
        return colon < 0 ? reference : reference.substring(colon + 1);
    }

    /** The 1-based column number of a cell reference or column letters: "C7" and "C" give 3. */
    public static int b(String reference) {
        String letters = reference.replace("$", "").replaceAll("[0-9]+$", "");
        return CellReference.convertColStringToIndex(letters) + 1;
    }

    /** The 1-based row number of a cell reference: "C7" gives 7. */
    public static int c(String reference) {
        return new CellReference(reference).getRow() + 1;
    }

    /** Column letters of a 1-based column number: 28 gives "AB". */
    public static String b(int column) {
        return CellReference.convertNumToColString(column - 1);
    }

    /** A cell reference from a 1-based row and column, "$" before each absolute part: (3, 2, true, false) gives "B$3". */
    public static String a(int row, int column, boolean absoluteRow, boolean absoluteColumn) {
        return new CellReference(row - 1, column - 1, absoluteRow, absoluteColumn).formatAsString();
    }

    /** Java's text of a double in Excel's manner: "1.5E20" becomes "1.5E+20", "2.0E-7" becomes "2E-07". */
    public static String d(String number) {
        int e = number.indexOf('E');
        if (e < 0) {
            return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
        }
        String mantissa = number.substring(0, e);
        if (mantissa.endsWith(".0")) {
            mantissa = mantissa.substring(0, mantissa.length() - 2);
        }
        int exponent = Integer.parseInt(number.substring(e + 1));
        return mantissa + (exponent < 0 ? "E-" : "E+") + (Math.abs(exponent) < 10 ? "0" : "") + Math.abs(exponent);
    }

    /** A height in twips (1/20 of a point) in points. */
    public static float a(float twips) {
        return twips / 20f;
    }
}
