// Replacement of the fork's .xlsx hyperlink, backed by Apache POI's XSSFHyperlink, with the name of its sheet.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.xssf.usermodel.XSSFHyperlink;

public class XPOIHyperLink extends org.apache.poi.ssf.j {
    private final String sheetName;

    XPOIHyperLink(XSSFHyperlink link, String sheetName) {
        super(link);
        this.sheetName = sheetName;
    }

    /** The name of the sheet the link is on. */
    public String f() {
        return sheetName;
    }

    /** The cells the link covers, e.g. B2 or B2:C3. */
    public String getCellRef() {
        return ((XSSFHyperlink) link).getCellRef();
    }

    /** A copy that is not in any sheet and keeps the cells, target and label as they are now. */
    public XPOIHyperLink copy() {
        return new XPOIHyperLink(new XSSFHyperlink(link), sheetName);
    }

    XSSFHyperlink getPoiLink() {
        return (XSSFHyperlink) link;
    }
}
