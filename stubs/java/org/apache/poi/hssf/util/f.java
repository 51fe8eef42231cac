// Replacement of the fork's .xls palette colour, one of the workbook palette's entries.
package org.apache.poi.hssf.util;

public class f extends org.apache.poi.ssf.g {
    private final short index;

    public f(short index, short red, short green, short blue) {
        super((short) 255, red, green, blue);
        this.index = index;
    }

    @Override
    public boolean isAuto() {
        return index == realpoi.org.apache.poi.ss.usermodel.IndexedColors.AUTOMATIC.getIndex();
    }
}
