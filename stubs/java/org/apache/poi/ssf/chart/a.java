// Replacement of the fork's area chart, 3-D too (type codes 49-54), drawn by the app's AreaChartRenderer.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class a extends p {
    a(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }
}
