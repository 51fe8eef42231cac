// Replacement of the fork's .xlsx picture, backed by Apache POI's XSSFPicture; its anchor offsets are in EMU.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.xssf.usermodel.XSSFPicture;

public class A extends org.apache.poi.ssf.l {
    A(XSSFPicture picture, s workbook) {
        super(picture, workbook);
    }
}
