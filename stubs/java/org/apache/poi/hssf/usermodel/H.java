// Replacement of the fork's .xls shape, backed by Apache POI's HSSFSimpleShape; its anchor offsets are in
// 1/1024 of the column and 1/256 of the row, and its text's font is one of the workbook's fonts, by index.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;

public class H extends org.apache.poi.ssf.n {
    H(HSSFSimpleShape shape, N workbook) {
        super(shape, (HSSFClientAnchor) shape.getAnchor(), workbook);
    }
}
