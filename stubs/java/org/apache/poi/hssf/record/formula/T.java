// Replacement of the fork's formula token, standing for an Apache POI Ptg. The reference tokens (aa and j with
// their kinds) hold their cells in fields that the app reads and the shift helpers (w) change.
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.EvaluationWorkbook;
import realpoi.org.apache.poi.ss.formula.ExternSheetReferenceToken;
import realpoi.org.apache.poi.ss.formula.FormulaParsingWorkbook;
import realpoi.org.apache.poi.ss.formula.ptg.AreaPtg;
import realpoi.org.apache.poi.ss.formula.ptg.AreaPtgBase;
import realpoi.org.apache.poi.ss.formula.ptg.Ptg;
import realpoi.org.apache.poi.ss.formula.ptg.Pxg;
import realpoi.org.apache.poi.ss.formula.ptg.RefPtg;
import realpoi.org.apache.poi.ss.formula.ptg.RefPtgBase;

public class T implements Cloneable {
    final Ptg ptg;

    T(Ptg ptg) {
        this.ptg = ptg;
    }

    /** The POI token with this token's current values. */
    Ptg toPoi() {
        return ptg;
    }

    T copy() {
        try {
            return (T) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The tokens for what POI parsed; book is the workbook the formula was parsed against. */
    public static T[] wrap(Ptg[] ptgs, FormulaParsingWorkbook book) {
        T[] tokens = new T[ptgs.length];
        for (int i = 0; i < ptgs.length; i++) {
            Ptg ptg = ptgs[i];
            if (ptg instanceof RefPtg) {
                tokens[i] = new Z((RefPtg) ptg);
            } else if (ptg instanceof RefPtgBase) {
                tokens[i] = new W((RefPtgBase) ptg, sheetOf(ptg, book));
            } else if (ptg instanceof AreaPtg) {
                tokens[i] = new c((AreaPtg) ptg);
            } else if (ptg instanceof AreaPtgBase) {
                tokens[i] = new d((AreaPtgBase) ptg, sheetOf(ptg, book));
            } else {
                tokens[i] = new T(ptg);
            }
        }
        return tokens;
    }

    /** The external sheet index of an .xls 3-D reference, the sheet index of an .xlsx one. */
    private static int sheetOf(Ptg ptg, FormulaParsingWorkbook book) {
        if (ptg instanceof ExternSheetReferenceToken) {
            return ((ExternSheetReferenceToken) ptg).getExternSheetIndex();
        }
        return ((EvaluationWorkbook) book).getSheetIndex(((Pxg) ptg).getSheetName());
    }

    public static Ptg[] toPoi(T[] tokens) {
        Ptg[] ptgs = new Ptg[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            ptgs[i] = tokens[i].toPoi();
        }
        return ptgs;
    }
}
