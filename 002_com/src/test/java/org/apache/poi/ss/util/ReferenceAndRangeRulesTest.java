/*
 * Checks cell addresses and ranges against fixed expectations: A1 text parsed and printed,
 * containment and intersection (including ranges written end first), and whole-line checks under
 * two format settings chosen through e.a.a.
 */
package org.apache.poi.ss.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.hssf.util.CellReference;
import org.junit.After;
import org.junit.Test;

/** The rules under the app's cell addresses and ranges: A1 text, containment, intersection, whole lines and the format's limits. */
public class ReferenceAndRangeRulesTest {
    /**
     * The format setting is static and the limits test leaves SSFormat.b set, so restoring
     * SSFormat.a keeps its larger limits out of later tests.
     */
    @After
    public void backToXls() {
        e.a.a(SpreadSheetFormat.SSFormat.a);
    }

    @Test
    public void a1ReferencesParseAndPrint() {
        CellReference absolute = new CellReference("$AB$10");
        // Both indexes are zero-based: row 10 gives 9, and column AB, which comes after A..Z and
        // AA, gives 27.
        assertEquals(9, absolute.a());
        assertEquals(27, absolute.getCol());
        assertEquals("Notes", new CellReference("Notes!C2").getSheetName());
        // These expectations count columns from one instead, so 28 and AB map to each other.
        assertEquals("AB", org.apache.poi.ssf.utils.a.b(28));
        assertEquals(28, org.apache.poi.ssf.utils.a.b("AB12"));
        assertEquals(12, org.apache.poi.ssf.utils.a.c("$AB$12"));
        assertEquals("B2", org.apache.poi.ssf.utils.a.a("B2:D5"));
        assertEquals("D5", org.apache.poi.ssf.utils.a.getLastCell("B2:D5"));
        assertEquals("B$3", org.apache.poi.ssf.utils.a.a(3, 2, true, false));
        // C4 for (3, 2, 0) fixes the order as zero-based row, then column; the range takes first
        // row, first column, last row, last column.
        assertEquals("C4", new a(3, 2, 0).formatAsString());
        assertEquals("A1:C4", new b(0, 0, 3, 2, 0).formatAsString());
        // old! must match Old regardless of case, the new name is quoted because it has a space,
        // and the Other reference is left alone.
        assertEquals("=SUM('New name'!A1:A3)+Other!B1", c.a("Old", "New name", "=SUM(old!A1:A3)+Other!B1"));
        assertEquals(new b(2, 1, 5, 3, 1), b.a(new b(2, 1, 5, 3, 1).toJson()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void textThatIsNoCellReferenceIsRefused() {
        new CellReference("hello world");
    }

    @Test
    public void rangesContainAndIntersect() {
        b range = new b(1, 1, 3, 3, 0);
        assertTrue(range.contains(2, 2));
        assertFalse(range.a(new a(4, 1, 0)));
        assertTrue(range.a(new b(2, 2, 3, 3, 0)));
        assertFalse(range.a(new b(2, 2, 4, 3, 0)));
        assertTrue(range.b(new b(3, 3, 8, 8, 0)));
        assertFalse(range.b(new b(4, 0, 8, 8, 0)));
        assertTrue(range.containsRow(3) && !range.containsRow(4));
        assertTrue(range.contains(1) && !range.contains(0));
        assertTrue(range.a(Collections.singleton(new a(2, 3, 0))));
        // For the bound (3, 3), only cells whose row and column are both below 3 are expected,
        // listed row by row.
        assertEquals(Arrays.asList(new a(1, 1, 0), new a(1, 2, 0), new a(2, 1, 0), new a(2, 2, 0)), range.a(3, 3));
        assertEquals(3, range.d());
        b moved = range.copy();
        // By the expected result, g shifts rows and f shifts columns: rows 1..3 become 2..4 and
        // columns 1..3 become 0..2.
        moved.g(1);
        moved.f(-1);
        assertEquals(new b(2, 0, 4, 2, 0), moved);
        assertEquals(new b(1, 1, 3, 3, 0), new b(3, 3, 1, 1, 0).getNormalized());
    }

    @Test
    public void aRangeWrittenEndFirstContainsAndIntersectsAsItsNormalizedForm() {
        b reversed = new b(3, 3, 1, 1, 0);
        assertTrue(reversed.contains(2, 2));
        assertFalse(reversed.contains(4, 2));
        assertTrue(reversed.b(new b(3, 3, 8, 8, 0)));
        assertFalse(reversed.b(new b(4, 0, 8, 8, 0)));
    }

    @Test
    public void wholeRowsColumnsAndSheetFollowTheFormatsLimits() {
        e.a.a(SpreadSheetFormat.SSFormat.a);
        // Here b.b and b.a are expected to be 65535 and 255, with e.a.c() and a_2 one above them.
        assertEquals(65535, b.b);
        assertEquals(255, b.a);
        assertEquals(65536, e.a.c());
        assertEquals(256, org.apache.poi.ssf.utils.a.a_2);
        b sheet = new b(0, 0, b.b, b.a, 0);
        assertTrue(sheet.isWholeSheet());
        assertTrue(b.wholeRow(4, 0).isSingleWholeRow());
        assertTrue(b.b(2, 0).isWholeColumn() && !b.b(2, 0).isWholeRow());
        assertFalse(new b(0, 0, 10, b.a, 0).isWholeColumn());

        e.a.a(SpreadSheetFormat.SSFormat.b);
        assertEquals(1048575, b.b);
        assertEquals(16383, b.a);
        assertEquals(1048576, e.a.c());
        // This range was built from the old limits, so after the switch it no longer spans the
        // sheet, while a column made now reaches row 1048575.
        assertFalse(sheet.isWholeSheet());
        assertTrue(b.b(2, 0).a(new a(1048575, 2, 0)));
    }
}
