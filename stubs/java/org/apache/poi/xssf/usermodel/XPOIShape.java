// Replacement of the fork's .xlsx shape, backed by Apache POI's XSSFSimpleShape; its anchor offsets are in EMU.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape;

public class XPOIShape extends org.apache.poi.ssf.n {
    XPOIShape(XSSFSimpleShape shape, s workbook) {
        super(shape, (XSSFClientAnchor) shape.getAnchor(), workbook);
    }

    public String getText() {
        return ((XSSFSimpleShape) shape).getText();
    }
}
