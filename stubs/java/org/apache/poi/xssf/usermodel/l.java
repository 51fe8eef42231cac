// Replacement of the fork's register of the open .xlsx workbook's hyperlinks (the workbook hssf.usermodel.chart.b.a
// holds), which the row and column removals save and put back.
package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class l {
    private static final l instance = new l();

    private l() {
    }

    public static l a() {
        return instance;
    }

    /** The hyperlinks of every sheet; none when the open workbook is not an .xlsx one. */
    public Collection<XPOIHyperLink> getHyperlinks() {
        List<XPOIHyperLink> links = new ArrayList<XPOIHyperLink>();
        org.apache.poi.ssf.p workbook = org.apache.poi.hssf.usermodel.chart.b.a;
        if (workbook instanceof s) {
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                links.addAll(((XPOISheet) workbook.a(i)).getHyperlinks());
            }
        }
        return links;
    }

    /** The hyperlink on these cells (e.g. B2) of the named sheet, null if there is none. */
    public org.apache.poi.ssf.j a(String cellRef, String sheetName) {
        for (XPOIHyperLink link : getHyperlinks()) {
            if (link.f().equals(sheetName) && cellRef.equals(link.getCellRef())) {
                return link;
            }
        }
        return null;
    }

    /** Puts the hyperlink (e.g. a saved copy) into its sheet. */
    public void a(org.apache.poi.ssf.j link) {
        sheet(link).addHyperlink((XPOIHyperLink) link);
    }

    /** Takes the hyperlink out of its sheet. */
    public void b(org.apache.poi.ssf.j link) {
        sheet(link).removeHyperlink((XPOIHyperLink) link);
    }

    private static XPOISheet sheet(org.apache.poi.ssf.j link) {
        org.apache.poi.ssf.p workbook = org.apache.poi.hssf.usermodel.chart.b.a;
        return (XPOISheet) workbook.a(workbook.a(((XPOIHyperLink) link).f()));
    }
}
