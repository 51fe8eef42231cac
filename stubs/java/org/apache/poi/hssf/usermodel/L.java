// Replacement of the fork's .xls shape drawn with a fill and a line of its own (not a text box), either of
// which may be switched off, backed by Apache POI's HSSFSimpleShape.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.hssf.usermodel.HSSFShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;

public class L extends H {
    L(HSSFSimpleShape shape, N workbook) {
        super(shape, workbook);
    }

    public boolean isNoFill() {
        return ((HSSFShape) shape).isNoFill();
    }

    public boolean isNoLine() {
        return ((HSSFShape) shape).getLineStyle() == HSSFShape.LINESTYLE_NONE;
    }
}
