/*
 * Static helpers that measure a cell in pixels from the sheet's row and column start offsets and
 * record its contents into an android.graphics.Picture. For a merged anchor, the span comes from
 * the sheet manager's last-row or last-column value; every other cell spans one. createCellPicture
 * returns null for a cell without positive size and for a merged cell that is not the anchor. It
 * returns the shared EMPTY_PICTURE when an anchor or valid cell renders nothing, and otherwise a
 * new recording.
 */
package com.qo.android.quicksheet.cell;

import android.graphics.Canvas;
import android.graphics.Picture;

import com.qo.android.quicksheet.CellTextRenderer;
import com.qo.android.quicksheet.NumberHashCell;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;

import org.apache.poi.ss.util.a;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.o;

public final class CellPictures
{
    /**
     * One shared instance is returned for every cell that rendered nothing, which lets callers
     * tell such cells apart from null, meaning nothing was produced.
     */
    public static final Picture EMPTY_PICTURE = new Picture();

    public static int getCellHeight(SheetManager sheetManager, a address)
    {
        int spanRow = 1;

        if (sheetManager.isMergedCell(address, address.c()))
        {
            if (sheetManager.isMergedStart(address, address.c()))
            {
                spanRow = sheetManager.getMergedLastRow(address.a(), address.b(), address.c());
            }
        }

        // Height is the start offset of row a()+span minus that of a(), minus one. For example,
        // starts of 100 and 120 with span 1 give 19. Equal starts give -1, which createCellPicture
        // treats as having no visible size.
        int height = sheetManager.getRowStart(spanRow + address.a()) - sheetManager.getRowStart(address.a()) - 1;
        return height;
    }

    public static Picture createCellPicture(SheetManager sheetManager, a address)
    {
        Picture picture = null;

        // Get the geometry of the cell
        int cellWidth = CellPictures.getCellWidth(sheetManager, address);
        int cellHeight = CellPictures.getCellHeight(sheetManager, address);

        // If it has a visible size
        if (cellHeight > 0 && cellWidth > 0)
        {
            // Check if it's within the merged range
            if (sheetManager.isMergedCell(address, address.c()))
            {
                // If it is and it's the anchor render the picture
                if (sheetManager.isMergedStart(address, address.c()))
                {
                    // The anchor draws the whole merged area through its own cell's renderPicture,
                    // sized to the summed width and height.
                    picture = sheetManager.getCell(address).renderPicture(cellWidth, cellHeight, true);

                    if (picture == null)
                    {
                        picture = EMPTY_PICTURE;
                    }
                }
            }
            else if (sheetManager.isCellValid(address))
            {
                // For cells outside merged ranges, render the picture
                boolean columnVisible = true;

                o rowStore = sheetManager.getCurrentSheet();
                if (rowStore != null)
                {
                    // Without a current sheet, columnVisible stays true; otherwise it records
                    // whether the sheet's a(b()) lookup is non-null, and getCell receives it.
                    columnVisible = rowStore.a(address.b()) != null;
                }

                SheetCell cell = sheetManager.getCell(address, columnVisible);
                if (cell != null && cell.getCellStyle() != null)
                {
                    // Cells with repeat fill are drawn by NumberHashCell; all others use the plain
                    // text renderer.
                    CellTextRenderer cellRenderer = cell.hasRepeatFill() ? new NumberHashCell(cell) : new CellTextRenderer(cell);

                    // Calculate required width
                    int requiredWidth = Math.abs(cellRenderer.getPaddingLeft()) + cellRenderer.getTextWidth();
                    d curFormat = cell.getEffectiveStyle();
                    boolean isFill = curFormat != null ? curFormat.isWrapText() : false;
                    // Wrapped text keeps the cell width; otherwise the picture widens to fit the
                    // text. For example, padding -4 and text width 90 in a 60-pixel cell give a
                    // width of 94.
                    int width = Math.max(requiredWidth, cellWidth);
                    width = isFill ? cellWidth : width;

                    // Render picture
                    picture = new Picture();
                    Canvas canvas = picture.beginRecording(width, cellHeight);
                    // A picture wider than its cell is drawn with drawPlain, and PictureReloader
                    // later spreads its width over empty neighbouring cells. A picture that fits
                    // uses drawAligned.
                    if (width > cellWidth)
                    {
                        cellRenderer.drawPlain(canvas);
                    }
                    else
                    {
                        cellRenderer.drawAligned(canvas);
                    }

                    picture.endRecording();
                }

                if (picture == null)
                {
                    picture = EMPTY_PICTURE;
                }
            }
        }

        return picture;
    }

    public static int getCellWidth(SheetManager sheetManager, a address)
    {
        int spanColumn = 1;
        if (sheetManager.isMergedCell(address, address.c()))
        {
            if (sheetManager.isMergedStart(address, address.c()))
            {
                spanColumn = sheetManager.getMergedLastColumn(address.a(), address.b(), address.c());
            }
        }

        // Same arithmetic as getCellHeight, applied to the column starts at b() and b()+span.
        return sheetManager.getColumnStart(spanColumn + address.b()) - sheetManager.getColumnStart(address.b()) - 1;
    }
}
