// Replacement of the fork's fraction of a number, backed by Apache POI's SimpleFraction.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ss.format.SimpleFraction;

public class HSSFFraction {
    /** Zero. */
    public static final HSSFFraction a = new HSSFFraction(0, 0, 1);

    private final long whole;
    private final long numerator;
    private final long denominator;

    private HSSFFraction(long whole, long numerator, long denominator) {
        this.whole = whole;
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /** The value as a whole number and the nearest fraction with this denominator. */
    public static HSSFFraction a(double value, long denominator) {
        long units = Math.round(Math.abs(value) * denominator);
        long sign = value < 0 ? -1 : 1;
        return new HSSFFraction(sign * (units / denominator), sign * (units % denominator), denominator);
    }

    /** The denominator of at most this many digits whose fraction comes nearest to the value's fractional part. */
    public static int a(double value, int digits) {
        double part = Math.abs(value) - Math.floor(Math.abs(value));
        int maxDenominator = (int) Math.pow(10, digits) - 1;
        return SimpleFraction.buildFractionMaxDenominator(part, maxDenominator).getDenominator();
    }

    /** The text: "1 1/4", "3/8", "2"; a minus before it when negative. */
    public String a() {
        String sign = whole < 0 || numerator < 0 ? "-" : "";
        long w = Math.abs(whole);
        long n = Math.abs(numerator);
        if (n == 0) {
            return sign + w;
        }
        return sign + (w == 0 ? "" : w + " ") + n + "/" + denominator;
    }
}
