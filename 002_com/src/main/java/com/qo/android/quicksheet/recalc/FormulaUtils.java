/*
 * Checks formula text against the parser and shows an error dialog for a bad function name.
 * parseFormula returns a FormulaState that starts enabled and is disabled only for an empty SUM or
 * a parser name or parse error. Null input, plain values and a lone '=' all come back enabled.
 * showIncorrectFunctionDialog does not depend on parseFormula and shows a locked dialog whose
 * callback does nothing.
 */
package com.qo.android.quicksheet.recalc;

import com.qo.android.R;
import com.qo.android.dialogs.CancellableDialog;
import com.qo.android.quickcommon.OfficeEditorActivity;

import org.apache.poi.hssf.model.e;
import org.apache.poi.ss.formula.FormulaParser.FormulaNameParseException;
import org.apache.poi.ss.formula.FormulaParser.FormulaParseException;
import org.apache.poi.ssf.p;

/**
 * Parses formulas and presents error messages
 */
public final class FormulaUtils {

    public static FormulaState parseFormula(String formula, p keyValue) {

        FormulaState formulaState = new FormulaState();
        if (formula == null || keyValue == null) {
            return formulaState;
        }
        // Non-empty text without a leading '=' is a plain value, not a formula, so it is left
        // enabled.
        if (formula.length() > 0 && !formula.startsWith("=")) {
            return formulaState;
        }
        if (formula.length() == 1 && formula.equals("=")) {
            return formulaState;
        }
        // An empty SUM, such as '=SUM()', is rejected in any letter case without calling the
        // parser.
        if (formula.equalsIgnoreCase("=sum()")) {
            formulaState.setEnabled(false);
            return formulaState;
        }
        try {
            // Only the empty string reaches this point with length 0; returning here keeps
            // substring(1) from running on it.
            if (formula.length() <= 0) {
                return formulaState;
            }
            // parse the formula without the leading '='
            e.a(formula.substring(1), keyValue);
        }
        catch (Throwable th) {
            // Only the two formula parse exceptions disable the state; any other Throwable from
            // the parser is swallowed and the state stays enabled.
            if (th instanceof FormulaNameParseException || th instanceof FormulaParseException) {
                formulaState.setEnabled(false);
            }
        }
        return formulaState;
    }

    public static void showIncorrectFunctionDialog(OfficeEditorActivity activity) {
        CancellableDialog dialog =
                CancellableDialog.create(activity, activity.getString(R.string.incorrect_fn_name),
                        new NoOpDialogCallback());
        dialog.lock();
        dialog.show();
    }

}
