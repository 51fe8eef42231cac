// Replacement of the fork's bar chart: horizontal bars, 3-D ones too (type codes 21-35), drawn by the app's
// ColumnChartRenderer.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class d extends p {
    d(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }
}
