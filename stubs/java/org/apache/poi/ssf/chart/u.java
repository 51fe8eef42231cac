// Replacement of the fork's scatter chart (type codes 55-59), drawn by the app's LineChartRenderer2.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class u extends x {
    u(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }

    /** Whether the lines through the points are smoothed (scatter styles "smooth", "smoothMarker"). */
    public boolean isSmooth() {
        return getMarker() != null && getMarker().startsWith("smooth");
    }
}
