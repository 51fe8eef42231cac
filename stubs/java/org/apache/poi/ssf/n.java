// Replacement of the fork's shape of a sheet (a drawn shape, not a picture or chart), backed by an Apache POI Shape
// and its anchor.
package org.apache.poi.ssf;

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

    /** Horizontal alignment of the shape's text, coded as a cell's: 0 general, 1 left, 2 center, 3 right, 5 justify. */
    public abstract short a_();

    /** The arrow head at the start of the shape's line: 0 none, else its kind. */
    public abstract int l();

    /** The arrow head at the end of the shape's line: 0 none, else its kind. */
    public abstract int m();

    /** Offset into the bottom right cell, across. */
    public long c() {
        return anchor.getDx2();
    }

    /** The shape's text, null if it has none. */
    public abstract String getText();

    /** Index in the workbook of the font of the shape's text (0, the default font, where the text has its own runs). */
    public abstract short getFontIndex();

    /** Vertical alignment of the shape's text: 1 top, 2 center, 3 bottom, 4 justify, 5 distributed. */
    public abstract short getVerticalAlignment();

    /** The .xls object type of the shape: 1 line, 2 rectangle, 3 oval, 6 text box, 30 other drawing, 65 folded corner. */
    public abstract short getShapeType();

    public abstract boolean isFlipHorizontal();

    public abstract boolean isFlipVertical();
}
