// Replacement of the fork's .xls chart factory, beside xssf.usermodel.chart.b: as no .xls chart is read (see
// hssf.usermodel.h), it makes none.
package org.apache.poi.hssf.usermodel.chart;

import java.util.ArrayList;

public class i {
    private static final i INSTANCE = new i();

    public static i a() {
        return INSTANCE;
    }

    /** The .xls chart of a chart's second chart type over these series; null, as there are no .xls charts. */
    public org.apache.poi.ssf.chart.g a(ArrayList<org.apache.poi.ssf.chart.v> series,
        ArrayList<org.apache.poi.ssf.chart.v> secondarySeries) {
        return null;
    }
}
