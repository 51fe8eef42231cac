// Replacement of the fork's chart table shared by both formats: which chart types are drawn in 3-D, and the open workbook.
package org.apache.poi.hssf.usermodel.chart;

public class b {
    /** The open workbook, set when a workbook is loaded; the .xlsx hyperlink registry (xssf.usermodel.l) reads it. */
    public static org.apache.poi.ssf.p a;

    /** Whether charts of this type (see ssf.chart.g.c()) are 3-D charts: 3-D columns and bars, line, pies and areas. */
    public static boolean a(int type) {
        return type >= 4 && type <= 19 || type >= 24 && type <= 35 || type == 42 || type == 47 || type == 48
            || type >= 52 && type <= 54;
    }
}
