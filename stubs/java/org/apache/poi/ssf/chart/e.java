// Replacement of the fork's bar of pie chart (type code 46), drawn by the app's StackedBarRenderer.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class e extends r {
    e(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }
}
