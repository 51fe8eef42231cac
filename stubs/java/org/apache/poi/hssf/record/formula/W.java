// Replacement of the fork's reference token to a cell of a named sheet (POI's Ref3DPtg in .xls, Ref3DPxg in .xlsx).
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.ptg.RefPtgBase;

public class W extends aa {
    private final int sheet;

    W(RefPtgBase ptg, int sheet) {
        super(ptg);
        this.sheet = sheet;
    }

    /** The sheet: its external sheet index in .xls, its index in .xlsx. */
    public int b() {
        return sheet;
    }
}
