// Replacement of the fork's .xlsx chart or axis title element (c:title).
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOIChartTitle extends XPOIStubObject {
    public XPOIChartTitle() {
        super(XPOIFullName.a(org.apache.poi.xssf.c.c.getNamespace(), "title"));
    }
}
