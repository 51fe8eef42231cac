// Replacement of the fork's area reference token (POI's AreaPtgBase): rows in fields a and b, columns e() and f().
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.ptg.AreaPtgBase;
import realpoi.org.apache.poi.ss.formula.ptg.Ptg;

public abstract class j extends T {
    /** First row, 0-based. */
    public int a;
    /** Last row, 0-based. */
    public int b;
    int firstColumn;
    int lastColumn;

    j(AreaPtgBase ptg) {
        super(ptg);
        a = ptg.getFirstRow();
        b = ptg.getLastRow();
        firstColumn = ptg.getFirstColumn();
        lastColumn = ptg.getLastColumn();
    }

    /** First column, 0-based. */
    public int e() {
        return firstColumn;
    }

    /** Last column, 0-based. */
    public int f() {
        return lastColumn;
    }

    /** Moves the area by rows and columns, its absolute parts too when all is true. */
    void shift(int rows, int columns, boolean all) {
        AreaPtgBase area = (AreaPtgBase) ptg;
        a += all || area.isFirstRowRelative() ? rows : 0;
        b += all || area.isLastRowRelative() ? rows : 0;
        firstColumn += all || area.isFirstColRelative() ? columns : 0;
        lastColumn += all || area.isLastColRelative() ? columns : 0;
    }

    @Override
    Ptg toPoi() {
        AreaPtgBase area = (AreaPtgBase) ptg.copy();
        area.setFirstRow(a);
        area.setLastRow(b);
        area.setFirstColumn(firstColumn);
        area.setLastColumn(lastColumn);
        return area;
    }
}
