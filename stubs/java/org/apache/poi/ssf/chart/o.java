// Replacement of the fork's line format of a chart series or point: its colour, or automatic.
package org.apache.poi.ssf.chart;

public class o {
    private final int[] rgb;
    private final int pattern;

    public o(int[] rgb) {
        this(rgb, 0);
    }

    /** A format of this colour and pattern: 0 solid, 5 none (not drawn). */
    public o(int[] rgb, int pattern) {
        this.rgb = rgb;
        this.pattern = pattern;
    }

    /** The pattern: 0 solid, 5 none. */
    public int b() {
        return pattern;
    }

    /** Red, green and blue (0-255), null when the chart picks the colour. */
    public int[] a() {
        return rgb;
    }

    public boolean isAutomatic() {
        return rgb == null;
    }
}
