/*
 * Builds one range covering a list of cell references. After sorting, the first and last
 * references give the corners, taken from their a() and getCol() values. The sheet index comes
 * from looking up the first reference's sheet name, and falls back to the active sheet when that
 * lookup is negative. A null or empty list returns null.
 */
package com.qo.android.quicksheet.chart.util;

import com.qo.android.quicksheet.SheetManager;

import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.util.CellReference;

@Deprecated
public final class ChartRangeUtil {

    @Deprecated
    public static org.apache.poi.ss.util.b computeRange(SheetManager workspace, List<CellReference> references) {
        if (references == null || references.size() == 0) {
            return null;
        }

        // Sorting reorders the caller's own list in place; the range then runs from the smallest
        // reference to the largest in CellReference's ordering.
        Collections.sort(references);
        CellReference start = references.get(0);
        CellReference end = references.get(references.size() - 1);
        int sheetIndex = workspace.getWorkbook().a(start.getSheetName());
        if (sheetIndex < 0) {
            return new org.apache.poi.ss.util.b(start.a(), start.getCol(), end.a(), end.getCol(), workspace.getActiveSheet());
        } else {
            return new org.apache.poi.ss.util.b(start.a(), start.getCol(), end.a(), end.getCol(), sheetIndex);
        }
    }
}
