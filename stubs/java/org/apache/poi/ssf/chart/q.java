// Replacement of the fork's pie chart, exploded or 3-D too (type codes 43, 45, 47, 48), drawn by the app's
// PieChartRenderer.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class q extends x {
    q(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }
}
