// Replacement of the fork's drawable sheet object (picture, shape, chart): where it sits, as the two cells of its anchor
// and the offsets into them, backed by an Apache POI ClientAnchor.
package org.apache.poi.ssf;

import realpoi.org.apache.poi.ss.usermodel.ClientAnchor;

public abstract class h {
    protected ClientAnchor anchor;
    protected p workbook;

    protected h(ClientAnchor anchor, p workbook) {
        this.anchor = anchor;
        this.workbook = workbook;
    }

    public ClientAnchor getAnchor() {
        return anchor;
    }

    protected void changed() {
        if (workbook != null) {
            workbook.saved = false;
        }
    }

    /** Column of the top left cell. */
    public int d() {
        return anchor.getCol1();
    }

    /** Row of the top left cell. */
    public int e() {
        return anchor.getRow1();
    }

    /** Column of the bottom right cell. */
    public int f() {
        return anchor.getCol2();
    }

    /** Row of the bottom right cell. */
    public int g() {
        return anchor.getRow2();
    }

    public void c(int row) {
        anchor.setRow1(row);
        changed();
    }

    public void d(int column) {
        anchor.setCol1((short) column);
        changed();
    }

    public void e(int row) {
        anchor.setRow2(row);
        changed();
    }

    public void f(int column) {
        anchor.setCol2((short) column);
        changed();
    }

    /** Offset into the top left cell, across (EMU in .xlsx, 1/1024 of the column in .xls). */
    public void a(long offset) {
        anchor.setDx1((int) offset);
        changed();
    }

    /** Offset into the top left cell, down (EMU in .xlsx, 1/256 of the row in .xls). */
    public void b(long offset) {
        anchor.setDy1((int) offset);
        changed();
    }

    public void c(long offset) {
        anchor.setDx2((int) offset);
        changed();
    }

    public void d(long offset) {
        anchor.setDy2((int) offset);
        changed();
    }
}
