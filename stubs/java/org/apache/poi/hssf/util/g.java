// Replacement of the fork's automatic colour of .xls palettes (index 64, drawn as black text and no fill).
package org.apache.poi.hssf.util;

import realpoi.org.apache.poi.ss.usermodel.IndexedColors;

public class g {
    private static final f AUTOMATIC = new f(IndexedColors.AUTOMATIC.getIndex(), (short) 0, (short) 0, (short) 0);

    public static f a() {
        return AUTOMATIC;
    }
}
