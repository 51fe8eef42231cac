// Replacement of the fork's chart type table shared by both formats: which chart types are drawn in 3-D.
package org.apache.poi.hssf.usermodel.chart;

public class b {
    /** Whether charts of this type (see ssf.chart.g.c()) are 3-D charts: 3-D columns and bars, line, pies and areas. */
    public static boolean a(int type) {
        return type >= 4 && type <= 19 || type >= 24 && type <= 35 || type == 42 || type == 47 || type == 48
            || type >= 52 && type <= 54;
    }
}
