// Replacement of the fork's axis extent: the lower and upper bound and the step between labels that an axis sets,
// each 0 where the chart picks it.
package org.apache.poi.ssf.chart;

public class y {
    private final int minimum;
    private final int maximum;
    private final int step;

    public y(int minimum, int maximum, int step) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
    }

    public int a() {
        return minimum;
    }

    public int b() {
        return maximum;
    }

    public int c() {
        return step;
    }
}
