// Replacement of the fork's .xlsx hyperlink, backed by Apache POI's XSSFHyperlink.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.xssf.usermodel.XSSFHyperlink;

public class XPOIHyperLink extends org.apache.poi.ssf.j {
    XPOIHyperLink(XSSFHyperlink link) {
        super(link);
    }
}
