// Replacement of the fork's pie of pie chart (type code 44), drawn by the app's PieChartRenderer2.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class r extends x {
    r(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }

    private String split(String name) {
        XPOIStubObject value = getChartTypeElement().getChild(name);
        return value == null ? null : value.getAttribute("val");
    }

    /** Whether the chart picks the points of the second plot itself (c:splitType "auto", the default). */
    public boolean isAutoSplit() {
        return split("splitType") == null || "auto".equals(split("splitType"));
    }

    /**
     * How the points of the second plot are chosen: 0 the last ones by position, 1 those below a value, 2 those
     * below a percentage of the total, 3 the ones picked by hand (c:splitType "pos", "val", "percent", "cust").
     */
    public int i() {
        return java.util.Arrays.asList("pos", "val", "percent", "cust").indexOf(split("splitType")) < 0 ? 0
            : java.util.Arrays.asList("pos", "val", "percent", "cust").indexOf(split("splitType"));
    }

    /** How many of the last points the second plot shows. */
    public int j() {
        return (int) getSplitValue();
    }

    /** The percentage of the total below which a point goes to the second plot. */
    public int k() {
        return (int) getSplitValue();
    }

    /** The split position (c:splitPos): a count of points, a value or a percentage, as i() says; 2 by default. */
    public double getSplitValue() {
        return split("splitPos") == null ? 2 : Double.parseDouble(split("splitPos"));
    }
}
