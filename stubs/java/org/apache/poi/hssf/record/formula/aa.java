// Replacement of the fork's one-cell reference token (POI's RefPtgBase): row in field a, column c().
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.ptg.Ptg;
import realpoi.org.apache.poi.ss.formula.ptg.RefPtgBase;

public abstract class aa extends T {
    /** Row, 0-based. */
    public int a;
    int column;

    aa(RefPtgBase ptg) {
        super(ptg);
        a = ptg.getRow();
        column = ptg.getColumn();
    }

    /** Column, 0-based. */
    public int c() {
        return column;
    }

    /** Moves the reference by rows and columns, its absolute parts too when all is true. */
    void shift(int rows, int columns, boolean all) {
        RefPtgBase ref = (RefPtgBase) ptg;
        a += all || ref.isRowRelative() ? rows : 0;
        column += all || ref.isColRelative() ? columns : 0;
    }

    @Override
    Ptg toPoi() {
        RefPtgBase ref = (RefPtgBase) ptg.copy();
        ref.setRow(a);
        ref.setColumn(column);
        return ref;
    }
}
