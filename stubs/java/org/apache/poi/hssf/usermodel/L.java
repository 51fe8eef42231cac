// Replacement of the fork's .xls shape drawn with a fill and a line of its own (not a text box), either of
// which may be switched off, backed by Apache POI's HSSFSimpleShape.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ddf.EscherPropertyTypes;
import realpoi.org.apache.poi.ddf.EscherSimpleProperty;
import realpoi.org.apache.poi.hssf.usermodel.HSSFShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;

public class L extends H {
    L(HSSFSimpleShape shape, N workbook) {
        super(shape, workbook);
    }

    /** fFilled is off in the shape's fill flags. */
    public boolean isNoFill() {
        return isOff(EscherPropertyTypes.FILL__NOFILLHITTEST, 0x10);
    }

    /** fLine is off in the shape's line flags. */
    public boolean isNoLine() {
        return isOff(EscherPropertyTypes.LINESTYLE__NOLINEDRAWDASH, 0x8);
    }

    /** A flag of a drawing's boolean property counts only where its "use" bit, 16 places higher, is set. */
    private boolean isOff(EscherPropertyTypes type, int flag) {
        EscherSimpleProperty flags = ((HSSFShape) shape).getOptRecord().lookup(type);
        return flags != null && (flags.getPropertyValue() & flag << 16) != 0 && (flags.getPropertyValue() & flag) == 0;
    }
}
