/*
 * Computes a screen rectangle near the selected cell range for the selection handles. The scroll
 * and range-selection callbacks store the current scroll position in offsetX and offsetY. When the
 * selected cell lies in a frozen pane, a frozen edge is stored instead. getBounds turns the
 * selection's sheet coordinates into view coordinates by subtracting those offsets and adding the
 * header sizes and the action bar height. It then moves the box above the selection, or below it
 * when the headers leave no room.
 */
package com.qo.android.quicksheet;

import android.graphics.Rect;
import android.view.View;

import com.qo.android.R;
import com.qo.android.quickcommon.selection.BoundsProvider;

public final class CellSelectionHandles implements BoundsProvider, SelectionListener, SelectionListener2
{
    private final int handleMargin;
    private final QuicksheetGridController controller;
    /**
     * Set from the copy icon's intrinsic height; it is part of the distance the box is moved off
     * the selection.
     */
    private int handleHeight;
    private final Quicksheet quicksheet;

    private final SheetManager selectionModel;
    /**
     * The last clamped horizontal scroll, subtracted from column starts in getBounds; it stays 0
     * until onScrolled or onRangeSelected runs.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    public CellSelectionHandles(QuicksheetGridController controller, SheetManager selectionModel, Quicksheet sheet)
    {
        this.selectionModel = selectionModel;
        this.controller = controller;
        this.quicksheet = sheet;

        // How much separation do we want on top and bottom of selected cells
        handleMargin = com.qo.android.utils.DimensionUtils.dipToPixels(15, sheet.getResources());
        handleHeight = sheet.getResources().getDrawable(R.drawable.ic_menu_copy_holo_light).getIntrinsicHeight();
    }
    
    /**
     * Restrict the starting position of the selection to be the start of
     * the scrollable area.
     */
    private int clampStartIndex(int x)
    {
        // With no freeze pane controller or no freeze pane, the scroll value is used as is.
        if (controller.getFreezePaneController() == null || controller.getFreezePaneController().getFreezePane() == null)
        {
            return x;
        }
        
        int selectedColumn = controller.documentController.getSelectedColumn();

        int freezeColumn = controller.getFreezePaneController().getFrozenColumnCount();

        if (selectedColumn < freezeColumn)
        {
            // A selected column inside the frozen columns pins the offset to the pixel offset of
            // the last frozen column; e.g. 3 frozen columns with column 1 selected return
            // getColumnPixelOffset(2).
            return controller.getFreezePaneController().getColumnPixelOffset(controller.getFreezePaneController().getFrozenColumnCount() - 1);
        }
        
        return x;
    }



    /**
     * Restrict the starting position of the selection to be the start of
     * the scrollable area.
     */
    private int clampEndIndex(int y)
    {
        // Same as clampStartIndex, but for the selected row and the frozen rows.
        if (controller.getFreezePaneController() == null || controller.getFreezePaneController().getFreezePane() == null)
        {
            return y;
        }
        
        int selectedRow = controller.documentController.getSelectedRow();

        int freezeRow = controller.getFreezePaneController().getFrozenRowCount();

        if (selectedRow < freezeRow)
        {
            return controller.getFreezePaneController().getRowPixelOffset(controller.getFreezePaneController().getFrozenRowCount() - 1);
        }
        
        return y;
    }

    @Override
    public Rect getBounds()
    {
        org.apache.poi.ss.util.b range = selectionModel.getSelection();

        // When c() or f() is nonzero, the range is capped to the sheet on the range object itself;
        // e.g. with 20 columns an f() of 25 becomes 19 through e(19), and a c() past the last row
        // is lowered through d().
        if (range.c() != 0 || range.f() != 0)
        {
            int maxColumn = selectionModel.getColumnCount() - 1;
            int maxRow = selectionModel.getRowCount() - 1;

            if (range.f() > maxColumn)
            {
                range.e(maxColumn);
            }
            if (range.c() > maxRow)
            {
                range.d(maxRow);
            }

        }

        int top_margin = quicksheet.getActionBar().getHeight();

        // While the palette container is GONE, the action bar height is left out of every vertical
        // position.
        if (controller.getScrollManager().palette.view.getVisibility() == View.GONE)
        {
            top_margin = 0;
        }

        int left;
        int right;
        int top;
        int bottom;

        // In sheet state 3 the box spans from the row header to the right edge of the view
        // horizontally, and only rows a through c vertically.
        if (selectionModel.getSheetState() == 3)
        {
            left = controller.getRowHeader().getHeaderWidth();
            top = top_margin + selectionModel.getRowStart(range.a()) - offsetY + controller.getColumnHeaderHeight();
            right = controller.getScrollManager().getViewWidth();
            bottom = top_margin + selectionModel.getRowStart(range.c() + 1) - offsetY + controller.getColumnHeaderHeight();

        }
        else if (selectionModel.getSheetState() == 4)
        {
            left = selectionModel.getColumnStart(range.b()) - offsetX + controller.getRowHeaderWidth();
            // State 4 leaves offsetY out, and the bottom is the start of row a()+3, so the box
            // spans three rows from row a() whatever c() holds.
            top = top_margin + selectionModel.getRowStart(range.a()) + controller.getColumnHeaderHeight();
            right = selectionModel.getColumnStart(range.f() + 1) - offsetX + controller.getRowHeaderWidth();
            bottom = top_margin + selectionModel.getRowStart(range.a() + 3) + controller.getColumnHeaderHeight();
        }
        else
        {
            // Right and bottom use the start of the column or row after the range, so the last one
            // is included; e.g. column starts 0, 100 and 200, with b()=0, f()=1, offsetX 0 and row
            // header 40, give left 40 and right 240.
            left = selectionModel.getColumnStart(range.b()) - offsetX + controller.getRowHeaderWidth();
            top = top_margin + selectionModel.getRowStart(range.a()) - offsetY + controller.getColumnHeaderHeight();
            right = selectionModel.getColumnStart(range.f() + 1) - offsetX + controller.getRowHeaderWidth();
            bottom = top_margin + selectionModel.getRowStart(range.c() + 1) - offsetY + controller.getColumnHeaderHeight();
        }

        if (selectionModel.getSheetState() != 4)
        {
            // E.g. top margin 0, column header 30, handleHeight 48 and handleMargin 15 make the
            // threshold 93. A box from 60 to 80 moves down by 20+30+48=98 to 158..178, while one
            // from 200 to 220 moves up by 63 to 137..157. State 4 is never moved.
            if (top < top_margin + controller.getColumnHeaderHeight() + handleHeight + handleMargin)
            {
                // if the top of the selection is under the header. Then place it below the selection
                int offset = (bottom - top) + 2 * handleMargin + handleHeight;
                top += offset;
                bottom += offset;
            }
            else
            {
                int offset = handleMargin + handleHeight;
                top -= offset;
                bottom -= offset;
            }
        }

        return new Rect(left, top, right, bottom);
    }

    @Override
    public void onScrolled(int x, int y)
    {
        offsetX = clampStartIndex(x);
        offsetY = clampEndIndex(y);
    }

    @Override
    public void onRangeSelected(org.apache.poi.ss.util.b range)
    {
        // The range event carries no scroll position, so the current scroll is read from the
        // scroll manager and clamped as in onScrolled.
        offsetX = clampStartIndex(controller.getScrollManager().getScrollX());
        offsetY = clampEndIndex(controller.getScrollManager().getScrollY());
    }

    /**
     * Nothing is done for index selection or content changes; the offsets keep their last values.
     */
    @Override
    public void onIndexSelected(int index)
    {
    }

    @Override
    public void onContentChanged()
    {
    }

}
