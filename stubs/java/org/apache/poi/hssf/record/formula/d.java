// Replacement of the fork's area reference token on a named sheet (POI's Area3DPtg in .xls, Area3DPxg in .xlsx).
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.ptg.AreaPtgBase;

public class d extends j {
    private final int sheet;

    d(AreaPtgBase ptg, int sheet) {
        super(ptg);
        this.sheet = sheet;
    }

    /** The sheet: its external sheet index in .xls, its index in .xlsx. */
    public int b() {
        return sheet;
    }
}
