/*
 * Loads a sample workbook and changes a cell that a formula reads. It checks that the formula's
 * cached value changes only once a RecalcManager runs through workbook.a, and again after
 * getCalculator().recalculate for a single edited cell. The listener stores the set it is told
 * about in told, so the test can compare it with what manager.a_2() returns.
 */
package com.qo.android.quicksheet.recalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ssf.b;
import org.apache.poi.ssf.c;
import org.apache.poi.ssf.f;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

/** Formulas recalculate through RecalcManager as SheetManager.recalculateFormulas and SheetCell.finishEditing call it. */
@RunWith(RobolectricTestRunner.class)
public class RecalcManagerTest {
    /**
     * Set only by the listener below; JUnit makes a new instance per test, so it never carries
     * over between the two tests.
     */
    private HashSet<c> told;

    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    private void recalculatesAfterTheCellsItReadsChange(boolean xlsx) throws Exception {
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(xlsx), xlsx, new WorkbookFiles.Progress());
        workbook.b(0);
        o prices = workbook.a(0);
        b sum = prices.b(3).b(1);
        prices.b(1).b(1).a(10.0);
        // Still the old value, because setting the number alone does not recalculate. The later
        // results show the other cell read holds 4 before the edit (10 + 4 = 14) and 1 after (10 +
        // 1 = 11).
        assertEquals(6.5, sum.getNumericCellValue(), 0);

        RecalcManager manager = new RecalcManager();
        manager.addListener(new f() {
            @Override
            public void a(HashSet<c> cells) {
                told = cells;
            }
        });
        workbook.a(manager);
        assertEquals(14, sum.getNumericCellValue(), 0);
        // assertSame requires the very set the manager holds, not an equal copy.
        assertSame(manager.a_2(), told);
        // Row 3, column 1, with both parts absolute, is expected to name the sum's own cell, the
        // one prices.b(3).b(1) returned.
        assertEquals(java.util.Collections.singleton(new CellReference("Prices", 3, 1, true, true)), told);

        b edited = prices.b(2).b(1);
        edited.a(1.0);
        workbook.getCalculator().recalculate(workbook, edited);
        assertEquals(11, sum.getNumericCellValue(), 0);
        assertTrue(told.contains(new CellReference("Prices", 2, 1, true, true)));

        assertTrue(manager.a());
        manager.a_3();
        assertFalse(manager.a());
        workbook.C_();
    }

    @Test
    public void xlsFormulaRecalculatesAfterTheCellsItReadsChange() throws Exception {
        recalculatesAfterTheCellsItReadsChange(false);
    }

    @Test
    public void xlsxFormulaRecalculatesAfterTheCellsItReadsChange() throws Exception {
        recalculatesAfterTheCellsItReadsChange(true);
    }
}
