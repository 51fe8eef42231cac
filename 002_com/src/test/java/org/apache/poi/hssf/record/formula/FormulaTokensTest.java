/*
 * Loads the sample workbook in each format and exercises the formula parser and printer as the
 * app's editing code does. e.a(text, workbook) either accepts a formula or throws a
 * FormulaParseException of a specific class, parse turns text into tokens, and e.a(workbook,
 * tokens) prints tokens back as text. The shift and move tests change tokens in the array between
 * those last two steps.
 */
package org.apache.poi.hssf.record.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.poi.hssf.model.e;
import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.hssf.usermodel.q;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParser.FormulaNameParseException;
import org.apache.poi.ss.formula.FormulaParser.FormulaParseException;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.usermodel.s;
import org.apache.poi.xssf.usermodel.y;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

/** Formula text to tokens and back, as FormulaUtils, SheetCell and CopyPasteHelper call the model. */
@RunWith(RobolectricTestRunner.class)
public class FormulaTokensTest {
    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    private static p load(boolean xlsx) throws Exception {
        return WorkbookFiles.load(WorkbookFiles.sample(xlsx), xlsx, new WorkbookFiles.Progress());
    }

    /**
     * An N workbook goes through q.a and anything else is cast to s for y.a, so only those two
     * kinds can be parsed here.
     */
    private static T[] parse(String formula, p workbook) {
        return FormulaParser.a(formula, workbook instanceof N ? q.a((N) workbook) : y.a((s) workbook));
    }

    private static void refused(String formula, p workbook, Class<?> kind) {
        // fail throws an AssertionError, which the catch below does not take, so a formula that
        // parses ends the test with a failure.
        try {
            e.a(formula, workbook);
            fail(formula);
        } catch (FormulaParseException expected) {
            // The exact class is compared, so a name error must raise FormulaNameParseException
            // itself, while syntax errors raise the base class.
            assertEquals(kind, expected.getClass());
        }
    }

    @Test
    public void aFormulaWithASyntaxErrorIsRefusedWithItsException() throws Exception {
        for (boolean xlsx : new boolean[] {false, true}) {
            p workbook = load(xlsx);
            // Accepted despite the '(' inside a string literal and the lower-case function name.
            e.a("IF(B2=\"x(\",edate(C2,1),SUM(B2:B3)*2)", workbook);
            refused("SUM(B2:B3", workbook, FormulaParseException.class);
            refused("B2+*3", workbook, FormulaParseException.class);
            refused("\"unclosed", workbook, FormulaParseException.class);
            refused("NOSUCHNAME+1", workbook, FormulaNameParseException.class);
            refused("NOSUCHFUNCTION(1)", workbook, FormulaNameParseException.class);
            workbook.C_();
        }
    }

    private void copiedOneRowDownShiftsItsRelativeReferences(boolean xlsx) throws Exception {
        p workbook = load(xlsx);
        org.apache.poi.ssf.b source = workbook.a(0).b(3).b(1);
        source.a("=SUM(B2:B$3)*$A$1+Notes!A1");
        T[] formula = parse(source.getCellFormula(), workbook);
        // Shifts by 1 and 0. The result below shows relative rows moved down one (B2 to B3, and A1
        // to A2 on Notes), while B$3 and $A$1 kept their rows.
        w.a(formula, 1, 0);
        org.apache.poi.ssf.b target = workbook.a(0).createRow(4).a(1);
        target.a('=' + e.a(workbook, formula));
        assertEquals("SUM(B3:B$3)*$A$1+Notes!A2", target.getCellFormula());
        workbook.C_();
    }

    @Test
    public void xlsFormulaCopiedOneRowDownShiftsItsRelativeReferences() throws Exception {
        copiedOneRowDownShiftsItsRelativeReferences(false);
    }

    @Test
    public void xlsxFormulaCopiedOneRowDownShiftsItsRelativeReferences() throws Exception {
        copiedOneRowDownShiftsItsRelativeReferences(true);
    }

    @Test
    public void referencesIntoMovedCellsMoveWhollyAndTheirSheetIsKnown() throws Exception {
        for (boolean xlsx : new boolean[] {false, true}) {
            p workbook = load(xlsx);
            T[] formula = parse("$B$2+Notes!C3:D4", workbook);
            Z cell = (Z) formula[0];
            d area = (d) formula[1];
            assertTrue(w.a(cell.a, cell.c(), 1, 1, 2, 2));
            assertFalse(w.a(cell.a, cell.c(), 2, 1, 3, 2));
            // These calls test whether $B$2 and Notes!C3:D4 fall inside a moved block; a box that
            // starts one step past the reference leaves it out.
            assertTrue(w.a(area.a, area.e(), area.b, area.f(), 3, 3, 9, 9));
            assertFalse(w.a(area.a, area.e(), area.b, area.f(), 4, 0, 9, 2));
            // For .xlsx the area's sheet reads as 1; for .xls the expected value comes from q.a
            // for workbook.a(1) rather than from a literal.
            assertEquals(xlsx ? 1 : q.a(workbook.a(1), (N) workbook), area.b());
            formula[0] = w.a(cell, 2, 1);
            formula[1] = w.a(area, -1, 0);
            // Moving by (2, 1) takes $B$2 to $C$4, and moving by (-1, 0) takes C3:D4 to C2:D3;
            // unlike the copy above, absolute parts move too.
            assertEquals("$C$4+Notes!C2:D3", e.a(workbook, formula));
            // The token parsed from $B$2 keeps its a of 1, although formula[0] now holds the moved
            // one.
            assertEquals(1, cell.a);
            workbook.C_();
        }
    }
}
