/*
 * Pairs each typed text with whether FormulaValidator.isValidFormula accepts it and with the name
 * extractFunctionName pulls out.
 */
package com.qo.android.quicksheet.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The check a tap on the grid makes while a formula is typed: the typed text completes to a call
 * of a function the function list knows, or the incorrect-function message is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaValidatorTest {

    @Test
    public void onlyAFunctionOfTheListOrALoneEqualsSignPasses() {
        FormulaValidator validator = new FormulaValidator(RuntimeEnvironment.getApplication());
        String[] texts = {"=", "=SUM", "=sum(A1", "=AVERAGE(A1,B1", "=NOSUCH(", "SUM(A1)", ""};
        boolean[] valid = {true, true, true, true, false, false, false};
        // Names keep the typed case, stop at '(' or at the end, and are empty for a lone '=' or
        // empty text; text without a leading '=' still yields a name but is refused.
        String[] names = {"", "SUM", "sum", "AVERAGE", "NOSUCH", "SUM", ""};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], valid[i], validator.isValidFormula(texts[i]));
            assertEquals(texts[i], names[i], FormulaValidator.extractFunctionName(texts[i]));
        }
    }
}
