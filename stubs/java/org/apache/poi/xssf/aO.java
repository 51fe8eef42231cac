// Replacement of the fork's names of the drawing part's elements (spreadsheet DrawingML, a few of the main namespace).
package org.apache.poi.xssf;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.xssf.usermodel.XPOIChart;

import realpoi.org.apache.poi.xssf.usermodel.XSSFDrawing;
import realpoi.org.apache.poi.xssf.usermodel.XSSFGraphicFrame;
import realpoi.org.apache.poi.xssf.usermodel.XSSFPicture;
import realpoi.org.apache.poi.xssf.usermodel.XSSFShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape;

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

    /** Gives a new chart the id of its frame in its sheet's drawing: one more than the highest the drawing has. */
    public static void a(XPOIChart chart) {
        long highest = 0;
        XSSFDrawing drawing = chart.getSheet().getPoiSheet().getDrawingPatriarch();
        for (XSSFShape shape : drawing == null ? java.util.Collections.<XSSFShape>emptyList() : drawing.getShapes()) {
            if (shape instanceof XSSFGraphicFrame) {
                highest = Math.max(highest, ((XSSFGraphicFrame) shape).getId());
            } else if (shape instanceof XSSFSimpleShape) {
                highest = Math.max(highest, ((XSSFSimpleShape) shape).getShapeId());
            } else if (shape instanceof XSSFPicture) {
                highest = Math.max(highest, ((XSSFPicture) shape).getCTPicture().getNvPicPr().getCNvPr().getId());
            }
        }
        chart.q((int) highest + 1);
    }
}
