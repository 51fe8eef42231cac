// Replacement of the fork's currency texts that the app's number formatting looks for.
package org.apache.poi.ssf.utils;

public class h {
    /** The start of the ruble sign as Java's Russian locale writes it. */
    public static final String a = "руб";
    /** The ruble abbreviation with its dot, which formatting a number drops. */
    public static final String b = "руб.";
}
