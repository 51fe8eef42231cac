// Replacement of the fork's line format of a chart series or point: its colour, or automatic.
package org.apache.poi.ssf.chart;

public class o {
    private final int[] rgb;

    public o(int[] rgb) {
        this.rgb = rgb;
    }

    /** Red, green and blue (0-255), null when the chart picks the colour. */
    public int[] a() {
        return rgb;
    }

    public boolean isAutomatic() {
        return rgb == null;
    }
}
