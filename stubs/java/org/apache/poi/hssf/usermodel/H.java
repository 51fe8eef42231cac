// Replacement of the fork's .xls shape: a text box (POI's HSSFTextbox), and the base of the other simple shapes (L);
// backed by Apache POI's HSSFSimpleShape, its anchor offsets in 1/1024 of the column and 1/256 of the row.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ddf.EscherPropertyTypes;
import realpoi.org.apache.poi.ddf.EscherSimpleProperty;
import realpoi.org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import realpoi.org.apache.poi.hssf.usermodel.HSSFShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox;

public class H extends org.apache.poi.ssf.n {
    H(HSSFSimpleShape shape, N workbook) {
        super(shape, (HSSFClientAnchor) shape.getAnchor(), workbook);
    }

    @Override
    public short a_() {
        if (!(shape instanceof HSSFTextbox)) {
            return 0;
        }
        switch (((HSSFTextbox) shape).getHorizontalAlignment()) {
            case HSSFTextbox.HORIZONTAL_ALIGNMENT_LEFT:
                return 1;
            case HSSFTextbox.HORIZONTAL_ALIGNMENT_CENTERED:
                return 2;
            case HSSFTextbox.HORIZONTAL_ALIGNMENT_RIGHT:
                return 3;
            default:
                return 5;
        }
    }

    /** The drawing's arrow head codes are the ones .xlsx numbers from 1: 0 none, 1 triangle, ... 5 open. */
    @Override
    public int l() {
        return arrowHead(EscherPropertyTypes.LINESTYLE__LINESTARTARROWHEAD);
    }

    @Override
    public int m() {
        return arrowHead(EscherPropertyTypes.LINESTYLE__LINEENDARROWHEAD);
    }

    private int arrowHead(EscherPropertyTypes type) {
        EscherSimpleProperty head = ((HSSFShape) shape).getOptRecord().lookup(type);
        return head != null ? head.getPropertyValue() : 0;
    }

    @Override
    public String getText() {
        realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString text = ((HSSFSimpleShape) shape).getString();
        return text == null ? null : text.getString();
    }

    /** The font of the text's first character, 0 for a text without fonts of its own. */
    @Override
    public short getFontIndex() {
        realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString text = ((HSSFSimpleShape) shape).getString();
        return text == null || text.length() == 0 ? 0 : text.getFontAtIndex(0);
    }

    /** A text box's own alignment (coded as POI's); other shapes' text starts at the top. */
    @Override
    public short getVerticalAlignment() {
        return shape instanceof HSSFTextbox ? ((HSSFTextbox) shape).getVerticalAlignment() : 1;
    }

    /** POI gives the drawing's shape type (20 line, 1 rectangle, 3 ellipse, 202 text box, ...), coded here as the object's. */
    @Override
    public short getShapeType() {
        switch (((HSSFSimpleShape) shape).getShapeType()) {
            case 20:
                return 1;
            case 1:
                return 2;
            case 3:
                return 3;
            case 202:
                return 6;
            case 65:
                return 65;
            default:
                return 30;
        }
    }

    @Override
    public boolean isFlipHorizontal() {
        return ((HSSFShape) shape).isFlipHorizontal();
    }

    @Override
    public boolean isFlipVertical() {
        return ((HSSFShape) shape).isFlipVertical();
    }
}
