/*
 * Captures a style index and a cell type code from a SheetCell so that the fill-handle code can
 * read them later through the getters.
 */
package com.qo.android.quicksheet.autofill;

import com.qo.android.quicksheet.SheetCell;

import org.apache.poi.ssf.d;

/**
 * Keeps the style index and the cell type code of a cell for the fill-handle operation.
 */
final class AutofillCellAttributes {

    private int fontIndex;
    private int cellTypeCode;

    private AutofillCellAttributes() {
    }

    AutofillCellAttributes(byte unused) {
        this();
    }

    public int getFontIndex() {
        return fontIndex;
    }

    /**
     * Resets both fields first, so a reused instance never keeps an earlier cell's values. The
     * index comes from the effective style, else from the cell style, else stays 0.
     */
    public void loadFrom(SheetCell sheetCell) {
        fontIndex = 0;
        // blank cell type
        cellTypeCode = 3;

        d effectiveFormat = sheetCell.getEffectiveStyle();
        if (effectiveFormat != null) {
            fontIndex = effectiveFormat.getIndex();
        } else {
            d cellFormat = sheetCell.getCellStyle();
            if (cellFormat != null) {
                fontIndex = cellFormat.getIndex();
            }
        }

        if (sheetCell.getCell() != null) {
            cellTypeCode = sheetCell.getCell().e();
        }
    }

    public int getCellTypeCode() {
        return cellTypeCode;
    }
}
