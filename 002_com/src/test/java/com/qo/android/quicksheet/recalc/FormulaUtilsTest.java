/*
 * Loads the sample .xlsx and runs each text through FormulaUtils.parseFormula. isEnabled is
 * expected to be true for plain text, a lone '=' and well-formed formulas, and false for an empty
 * SUM call, an unclosed parenthesis, an unknown function and a dangling operator.
 */
package com.qo.android.quicksheet.recalc;

import static org.junit.Assert.assertEquals;

import org.apache.poi.ssf.p;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

/** The formula bar's check: which typed texts FormulaUtils lets through and which it refuses. */
@RunWith(RobolectricTestRunner.class)
public class FormulaUtilsTest {

    @Test
    public void typedTextIsRefusedOnlyForBadFormulasAndEmptySum() throws Exception {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
        p workbook = WorkbookFiles.load(WorkbookFiles.sample(true), true, new WorkbookFiles.Progress());
        // The two arrays pair up by index, and the text is the failure message.
        String[] texts = {"plain text", "=", "=SUM(B2:B3)", "=A1*2", "=sum()", "=SUM(B2:B3", "=NOSUCH(1)", "=1+"};
        boolean[] enabled = {true, true, true, true, false, false, false, false};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], enabled[i], FormulaUtils.parseFormula(texts[i], workbook).isEnabled());
        }
    }
}
