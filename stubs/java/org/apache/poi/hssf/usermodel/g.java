// Replacement of the fork's .xls cell style, backed by Apache POI's HSSFCellStyle.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.FillPatternType;

public class g extends org.apache.poi.ssf.d {
    g(CellStyle style, N workbook) {
        super(style, workbook);
    }

    /** Sets the fill pattern: 0 none, 1 solid, ... as FillPatternType numbers them. */
    public void m(short pattern) {
        style.setFillPattern(FillPatternType.forInt(pattern));
        changed();
    }

    /** Sets the fill's background colour by its palette index. */
    public void n(short index) {
        style.setFillBackgroundColor(index);
        changed();
    }

    /** Sets the fill's colour by its palette index. */
    public void o(short index) {
        style.setFillForegroundColor(index);
        changed();
    }
}
