// Replacement of the fork's .xls chart, beside xssf.usermodel.XPOIChart. Apache POI reads no .xls chart with its
// place on the sheet, so the model makes none of these (README: .xls charts are not read); the type is there for the
// renderers, which treat a chart that is not an .xlsx chart as one.
package org.apache.poi.hssf.usermodel;

public abstract class h extends org.apache.poi.ssf.chart.g {
    protected h(realpoi.org.apache.poi.ss.usermodel.ClientAnchor anchor, org.apache.poi.ssf.p workbook) {
        super(anchor, workbook);
    }

    /** Takes over the place of the chart this one is drawn with. */
    public abstract void a(h chart);
}
