// Replacement of the fork's .xlsx colour, given as alpha, red, green and blue.
package org.apache.poi.xssf.usermodel;

public class XPOIColor {
    private final short[] argb;

    public XPOIColor(short alpha, short red, short green, short blue) {
        argb = new short[] {alpha, red, green, blue};
    }

    /** No colour of its own (the default or the theme's). */
    XPOIColor() {
        argb = null;
    }

    /** Alpha, red, green, blue; null for no colour of its own. */
    public short[] b() {
        return argb == null ? null : argb.clone();
    }

    /** Null for no colour of its own. */
    realpoi.org.apache.poi.xssf.usermodel.XSSFColor toPoi() {
        return argb == null ? null : new realpoi.org.apache.poi.xssf.usermodel.XSSFColor(new byte[] {(byte) argb[0],
                (byte) argb[1], (byte) argb[2], (byte) argb[3]});
    }
}
