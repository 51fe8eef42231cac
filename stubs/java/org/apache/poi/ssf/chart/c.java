// Replacement of the fork's chart axis: its title, bounds and number format as the chart part gives them.
package org.apache.poi.ssf.chart;

public class c {
    private final h title;
    private final Double minimum;
    private final Double maximum;
    private final String numberFormat;

    public c(h title, Double minimum, Double maximum, String numberFormat) {
        this.title = title;
        this.minimum = minimum;
        this.maximum = maximum;
        this.numberFormat = numberFormat;
    }

    /** The axis title, null if it has none. */
    public h a() {
        return title;
    }

    /** The lower bound, null when the chart picks it. */
    public Double getMinimum() {
        return minimum;
    }

    /** The upper bound, null when the chart picks it. */
    public Double getMaximum() {
        return maximum;
    }

    public String getNumberFormat() {
        return numberFormat;
    }
}
