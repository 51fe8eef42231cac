// Replacement of the fork's chart of a kind the app draws: the base of the kinds (columns, bars, lines, pies, ...)
// whose renderers the app picks by class. A chart of the model comes out as the kind its type code stands for.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.XPOISheet;

public abstract class x extends XPOIChart {
    protected x(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }

    /**
     * A chart of the kind that draws charts of this type code (see g.c()), around its chart type element; null for a
     * type code no kind draws.
     */
    public static x a(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        if (type >= 1 && type <= 19) {
            return new i(type, sheet, chartTypeElement);
        } else if (type >= 21 && type <= 35) {
            return new d(type, sheet, chartTypeElement);
        } else if (type >= 36 && type <= 42) {
            return new n(type, sheet, chartTypeElement);
        } else if (type == 43 || type == 45 || type == 47 || type == 48) {
            return new q(type, sheet, chartTypeElement);
        } else if (type == 44) {
            return new r(type, sheet, chartTypeElement);
        } else if (type == 46) {
            return new e(type, sheet, chartTypeElement);
        } else if (type >= 49 && type <= 54) {
            return new a(type, sheet, chartTypeElement);
        } else if (type >= 55 && type <= 59) {
            return new u(type, sheet, chartTypeElement);
        } else if (type == 60 || type == 61) {
            return new j(type, sheet, chartTypeElement);
        }
        return null;
    }

    /**
     * The chart as the kind its type code stands for, with its model read from its element tree: the chart itself if
     * it is one or no kind draws its type, else a chart of that kind that takes over its part, place and tree.
     */
    public static XPOIChart asKind(XPOIChart chart) {
        XPOIChart kind = chart instanceof x ? null : a(chart.c(), chart.getSheet(), chart.getChartTypeElement());
        kind = kind == null ? chart : kind;
        if (kind != chart) {
            kind.a(chart);
        }
        kind.readModel();
        return kind;
    }

    /** The angle of the first slice of a pie or doughnut, clockwise from the top, in degrees (c:firstSliceAng). */
    public int getFirstSliceAngle() {
        XPOIStubObject angle = getChartTypeElement().getChild("firstSliceAng");
        return angle == null ? 0 : Integer.parseInt(angle.getAttribute("val"));
    }
}
