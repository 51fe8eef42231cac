/*
 * Holds one immutable pie point (value, colour, label) and orders points by value, so sorting puts
 * the smallest first.
 */
package com.qo.android.quicksheet.chart.render;

public final class ChartSlice implements Comparable {
    private final double value;
    private final int color;
    private final String label;

    private ChartSlice(double value, int color, String label) {
        this.value = value;
        this.color = color;
        this.label = label;
    }

    /**
     * Package-level constructor used by the renderer; the byte argument is not read.
     */
    ChartSlice(double value, int color, String label, byte unused) {
        this(value, color, label);
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The sign of the value difference decides the result, so equal values give 0. A
     * non-ChartSlice argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        if ((value - ((ChartSlice) other).getValue()) > 0)
            return 1;
        if ((value - ((ChartSlice) other).getValue()) < 0)
            return -1;
        return 0;
    }

}
