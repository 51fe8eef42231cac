// Replacement of the fork's .xls cell, backed by Apache POI's HSSFCell.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.Cell;

public class e extends org.apache.poi.ssf.b {
    e(Cell cell, org.apache.poi.ssf.m row) {
        super(cell, row);
    }

    /** The cell's text with its runs. */
    public D getRichText() {
        return new D(cell);
    }
}
