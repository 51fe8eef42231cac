// Replacement of the fork's .xlsx series line: the line format a series gives itself (its c:spPr/a:ln).
package org.apache.poi.xssf.usermodel.chart;

public class XPOIChartLine {
    private final boolean drawn;

    /** A line that is not drawn (a:noFill), as scatter charts of markers only have. */
    public XPOIChartLine() {
        this(false);
    }

    public XPOIChartLine(boolean drawn) {
        this.drawn = drawn;
    }

    public boolean isDrawn() {
        return drawn;
    }
}
