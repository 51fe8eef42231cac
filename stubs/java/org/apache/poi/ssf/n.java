// Replacement of the fork's shape of a sheet (a drawn shape, not a picture or chart), backed by an Apache POI Shape
// and its anchor.
package org.apache.poi.ssf;

import org.openxmlformats.schemas.drawingml.x2006.main.STShapeType;

import realpoi.org.apache.poi.ss.usermodel.ClientAnchor;
import realpoi.org.apache.poi.ss.usermodel.Shape;

public abstract class n extends h {
    protected final Shape shape;

    public n(Shape shape, ClientAnchor anchor, p workbook) {
        super(anchor, workbook);
        this.shape = shape;
    }

    /** Offset into the top left cell, across. */
    public long a() {
        return anchor.getDx1();
    }

    public String getShapeName() {
        return shape.getShapeName();
    }

    private boolean xls() {
        return shape instanceof realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;
    }

    private org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D transform() {
        return ((realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape) shape).getCTShape().getSpPr().getXfrm();
    }

    /**
     * What the shape is, as .xls object records number it: 1 line, 2 rectangle, 3 oval, 6 text box, 30 any other drawn
     * shape. POI gives the drawing's own shape types, which number them otherwise.
     */
    public int getShapeType() {
        if (xls()) {
            switch (((realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape) shape).getShapeType()) {
                case realpoi.org.apache.poi.hssf.usermodel.HSSFShapeTypes.Line:
                    return 1;
                case realpoi.org.apache.poi.hssf.usermodel.HSSFShapeTypes.Rectangle:
                    return 2;
                case realpoi.org.apache.poi.hssf.usermodel.HSSFShapeTypes.Ellipse:
                    return 3;
                case realpoi.org.apache.poi.hssf.usermodel.HSSFShapeTypes.TextBox:
                    return 6;
                default:
                    return 30;
            }
        }
        int type = ((realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape) shape).getShapeType();
        return type == STShapeType.INT_LINE ? 1 : type == STShapeType.INT_RECT ? 2 : type == STShapeType.INT_ELLIPSE ? 3 : 30;
    }

    /** The shape's text, null if it has none. */
    public String getText() {
        if (xls()) {
            realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString text =
                    ((realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape) shape).getString();
            return text == null ? null : text.getString();
        }
        return ((realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape) shape).getText();
    }

    /** Index in the workbook of the font of an .xls shape's text (0 for the default font, and for .xlsx shapes). */
    public short getFontIndex() {
        if (!xls()) {
            return 0;
        }
        realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString text =
                ((realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape) shape).getString();
        return text == null || text.length() == 0 ? 0 : text.getFontAtIndex(0);
    }

    /** Where the text sits: 1 top, 2 centre, 3 bottom, 4 justified (.xls text boxes), as .xls numbers it. */
    public short getVerticalAlignment() {
        if (xls()) {
            return shape instanceof realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox
                    ? ((realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox) shape).getVerticalAlignment() : 1;
        }
        realpoi.org.apache.poi.ss.usermodel.VerticalAlignment align =
                ((realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape) shape).getVerticalAlignment();
        return (short) (align == realpoi.org.apache.poi.ss.usermodel.VerticalAlignment.CENTER ? 2
                : align == realpoi.org.apache.poi.ss.usermodel.VerticalAlignment.BOTTOM ? 3 : 1);
    }

    public boolean isFlipHorizontal() {
        if (xls()) {
            return ((realpoi.org.apache.poi.hssf.usermodel.HSSFShape) shape).isFlipHorizontal();
        }
        return transform() != null && transform().getFlipH();
    }

    public boolean isFlipVertical() {
        if (xls()) {
            return ((realpoi.org.apache.poi.hssf.usermodel.HSSFShape) shape).isFlipVertical();
        }
        return transform() != null && transform().getFlipV();
    }

    /** Horizontal alignment of the shape's text, coded as a cell's: 0 general, 1 left, 2 center, 3 right, 5 justify. */
    public abstract short a_();

    /** The arrow head at the start of the shape's line: 0 none, else its kind. */
    public abstract int l();

    /** The arrow head at the end of the shape's line: 0 none, else its kind. */
    public abstract int m();
}
