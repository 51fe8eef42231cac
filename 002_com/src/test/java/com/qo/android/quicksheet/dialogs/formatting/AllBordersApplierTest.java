/*
 * Loads the sample .xlsx and gives a source cell's style a distinct line value and colour on each
 * of its four sides. It copies them onto a second cell's style with AllBordersApplier, then saves
 * and reloads to check that each side's value arrived unchanged on the same side. Nothing changes
 * on the target cell until the copied style is registered with addFormat and set with c.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.apache.poi.ssf.b;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.p;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

/** Copying a cell's four borders to another cell keeps each side's line and colour on its own side. */
@RunWith(RobolectricTestRunner.class)
public class AllBordersApplierTest {
    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    @Test
    public void everySideLandsOnItsOwnSide() throws Exception {
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(true), true, new WorkbookFiles.Progress());
        b source = workbook.a(0).b(1).b(0);
        d sides = workbook.a(source.a());
        // Each side gets its own value (1, 2, 3, 5) and its own colour, so any two sides swapped
        // by the applier or by the save would fail an assertion below.
        sides.e((short) 1);
        sides.a(255, 255, 0, 0);
        sides.f((short) 2);
        sides.b(255, 0, 255, 0);
        sides.g((short) 3);
        sides.c(255, 0, 0, 255);
        sides.h((short) 5);
        sides.d(255, 16, 32, 48);
        b target = workbook.a(0).b(2).b(0);
        d copy = workbook.a(target.a());
        new AllBordersApplier(sides).apply(copy);
        target.c(workbook.addFormat(copy));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        workbook.a(saved);
        workbook.C_();

        // Reading from a reload rather than from copy makes the check cover the written file as
        // well as the applier.
        p reloaded = WorkbookFiles.load(saved.toByteArray(), true, new WorkbookFiles.Progress());
        d read = reloaded.a(0).b(2).b(0).a();
        assertEquals(1, read.getBorderLeft());
        assertEquals(2, read.getBorderRight());
        assertEquals(3, read.i());
        assertEquals(5, read.j());
        assertArrayEquals(new short[] {255, 255, 0, 0}, read.f());
        assertArrayEquals(new short[] {255, 0, 255, 0}, read.g());
        assertArrayEquals(new short[] {255, 0, 0, 255}, read.h());
        assertArrayEquals(new short[] {255, 16, 32, 48}, read.getBottomBorderColor());
        reloaded.C_();
    }
}
