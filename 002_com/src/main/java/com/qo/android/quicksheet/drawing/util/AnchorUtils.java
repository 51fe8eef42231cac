/*
 * Converts between on-screen pixel positions and cell-based drawing anchors, and hands
 * type-specific anchor and position creation to ChartBoundsUtil. toAnchor and toPosition are
 * inverses: the cell comes from the SheetManager's column and row starts. The remainder inside
 * that cell is stored in EMU scaled by the current zoom when the workbook is an instance of s, or
 * otherwise as a fraction of the cell size, 1000 per width and 256 per height. The methods are
 * static and share no state.
 */
package com.qo.android.quicksheet.drawing.util;

import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.chart.util.ChartBoundsUtil;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingAnchor;

import org.apache.poi.xssf.usermodel.s;

/**
 * Class contains util methods for anchors and positions
 */
public final class AnchorUtils
{
    /**
     * 20 points become 254000 EMU; Math.round(float) gives an int, which is widened to long.
     */
    private static long toEmu(final float val) {
        // 12700 EMU per point
        return Math.round(12700.0F * val);
    }

    /**
     * Creates anchor for position
     */
    public static DrawingAnchor createAnchor(final SheetManager sheetManager, final int objectIndex, final int objectType, final int sheetIndex)
    {
        // Any other type returns null, as it also does in createPosition, so callers must check
        // the result.
        switch (objectType) {
            // type 1: chart
            case 1:
                return ChartBoundsUtil.getChartBounds(sheetManager, objectIndex, sheetIndex);
            default:
                break;
        }

        return null;
    }

    /**
     * Converts a position into anchor
     */
    public static DrawingAnchor toAnchor(final SheetManager sheetManager, final CellPosition position) {
        int sheetIndex = position.getSheetIndex();
        int x = position.getX();
        int column = 0;
        // Stops at the first column whose start reaches x, then steps back one: with starts 64 and
        // 128, x=100 gives column 1, starting at 64.
        do {
            column += 1;
        } while (x > sheetManager.getColumnStart(column));

        column -= 1;
        if (column < 0) {
            column = 0;
        }

        int startColumn = column != 0 ? sheetManager.getColumnStart(column) : 0;

        int y = position.getY();
        int row = 0;
        do {
            row += 1;
        } while (y > sheetManager.getRowStart(row));

        row -= 1;
        if (row < 0) {
            row = 0;
        }

        int startRow = row != 0 ? sheetManager.getRowStart(row) : 0;

        long startOffset = 0;
        long endOffset = 0;
        // Without a workbook both offsets stay 0, so the anchor sits at the found cell's top-left
        // corner.
        if (sheetManager.getWorkbook() != null) {
            final int xOffset = x - startColumn;
            final int yOffset = y - startRow;
            final float zoom = sheetManager.getZoomManager().getCurrentZoom();

            if (sheetManager.getWorkbook() instanceof s) {
                // 40 px at zoom 2 is 20 pt, stored as 254000.
                startOffset = toEmu(xOffset / zoom);
                endOffset = toEmu(yOffset / zoom);
            } else {
                final int endColumn = sheetManager.getColumnStart(column + 1);
                final int endRow = sheetManager.getRowStart(row + 1);
                final int dx2 = endColumn - startColumn;
                final int dy2 = endRow - startRow;

                // offsets relative to cell size: 1000 per column width, 256 per row height
                startOffset = Math.round(1000.0F * xOffset / dx2);
                // 16 px into a 64 px wide cell gives 250, and 10 px into a 20 px high row gives
                // 128.
                endOffset = Math.round(256.0F * yOffset / dy2);
            }

        }

        return new DrawingAnchor(sheetIndex, row, column, startOffset, endOffset);
    }

    /**
     * Converts position into the actual position on a sheet
     */
    public static CellPosition createPosition(final SheetManager sheetManager, final int objectIndex, final int objectType,
            final int sheetIndex)
    {
        switch (objectType) {
            // type 1: chart
            case 1:
                return ChartBoundsUtil.getChartDrawingFromBounds(sheetManager, objectIndex, sheetIndex);

            default:
                break;
        }

        return null;
    }

    /**
     * Converts anchor into the position
     */
    public static CellPosition toPosition(final SheetManager sheetManager, final DrawingAnchor anchor) {
        final float zoom = sheetManager.getZoomManager().getCurrentZoom();
        final int startColumn = sheetManager.getColumnStart(anchor.getSheetIndex());

        int startOffset = 0;

        // A hidden column adds no offset, leaving the position at the column start.
        if (!sheetManager.isColumnHidden(anchor.getSheetIndex())) {
            if (sheetManager.getWorkbook() instanceof s) {
                // Inverse of toAnchor: 254000 EMU at zoom 2 gives 40 px.
                startOffset = Math.round(zoom * (anchor.getStartOffset() / 12700.0F));
            } else {
                final int nextColumnEnd = sheetManager.getColumnStart(anchor.getSheetIndex() + 1);

                startOffset = Math.round((nextColumnEnd - startColumn) * anchor.getStartOffset() / 1000.0F);
            }
        }

        final int startRow = sheetManager.getRowStart(anchor.getColumnIndex());

        int endOffset = 0;

        // Rows follow the same rules, using 256 per row height: 128 in a 20 px row gives 10.
        if (!sheetManager.isRowHidden(anchor.getColumnIndex())) {
            if (sheetManager.getWorkbook() instanceof s) {
                endOffset = Math.round(zoom * (anchor.getEndOffset() / 12700.0F));
            } else {
                final int endRow = sheetManager.getRowStart(anchor.getColumnIndex() + 1);

                endOffset = Math.round((endRow - startRow) * anchor.getEndOffset() / 256.0F);
            }
        }

        return new CellPosition(anchor.getRowIndex(), startColumn + startOffset, startRow + endOffset);
    }
}
