// Replacement of the fork's .xls shape: a text box (POI's HSSFTextbox), and the base of the other simple shapes (L);
// backed by Apache POI's HSSFSimpleShape, its anchor offsets in 1/1024 of the column and 1/256 of the row.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;

public class H extends org.apache.poi.ssf.n {
    H(HSSFSimpleShape shape, N workbook) {
        super(shape, (HSSFClientAnchor) shape.getAnchor(), workbook);
    }
}
