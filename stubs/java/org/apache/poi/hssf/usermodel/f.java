// Replacement of the fork's save-state helper of SheetManager.commitUndo: tells whether the workbook is saved as it stands.
package org.apache.poi.hssf.usermodel;

public class f {
    private static final f instance = new f();
    private org.apache.poi.ssf.p workbook;

    protected f() {
    }

    public static f a() {
        return instance;
    }

    public void a(org.apache.poi.ssf.p workbook) {
        this.workbook = workbook;
    }

    /** Whether the workbook has no change since it was read or written. */
    public boolean b() {
        return workbook != null && workbook.isSaved();
    }

    /** Lets go of the workbook. */
    public void release() {
        workbook = null;
    }
}
