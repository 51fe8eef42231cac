// Replacement of the fork's names of the drawing part's elements (spreadsheet DrawingML, a few of the main namespace).
package org.apache.poi.xssf;

import org.apache.poi.commonxml.XPOIFullName;

public final class aO {
    static final String DRAWING = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";

    public static final XPOIFullName a = XPOIFullName.a(DRAWING, "twoCellAnchor");
    public static final XPOIFullName b = XPOIFullName.a(DRAWING, "from");
    public static final XPOIFullName c = XPOIFullName.a(DRAWING, "to");
    public static final XPOIFullName j = XPOIFullName.a(DRAWING, "graphicFrame");
    public static final XPOIFullName m = XPOIFullName.a(org.apache.poi.xssf.c.MAIN, "graphic");
    public static final XPOIFullName n = XPOIFullName.a(org.apache.poi.xssf.c.MAIN, "graphicData");
    public static final XPOIFullName o = XPOIFullName.a(DRAWING, "xfrm");
    public static final XPOIFullName p = XPOIFullName.a(org.apache.poi.xssf.c.MAIN, "off");
    public static final XPOIFullName q = XPOIFullName.a(org.apache.poi.xssf.c.MAIN, "ext");
    public static final XPOIFullName r = XPOIFullName.a(DRAWING, "nvGraphicFramePr");
    public static final XPOIFullName s = XPOIFullName.a(DRAWING, "cNvGraphicFramePr");
    public static final XPOIFullName t = XPOIFullName.a(DRAWING, "cNvPr");
    public static final XPOIFullName u = XPOIFullName.a(DRAWING, "clientData");

    private aO() {
    }
}
