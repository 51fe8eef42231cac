/*
 * Row-number header that labels rows from 1, takes the grid height as its height, and sizes its
 * width from the digit count of the larger of row and column counts. A touch near a row boundary
 * starts a resize of the row above that boundary; moves shift the boundary on screen, and release
 * records the resize as an undoable action. A touch in a row's middle, while pending content is
 * flagged, selects the whole row and announces it for accessibility.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.qo.android.R.string;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.utils.TextMeasurer;

import unnamed.AccessibilityAnnouncer;

/**
 * this is a simple row header control
 */
public final class RowHeaderControl extends HeaderControl {

    public RowHeaderControl(Context context, QuicksheetGridController host) {
        super(context, host);
    }

    @Override
    public int getHeaderWidth() {
        return computeHeaderWidth();
    }

    @Override
    protected HeaderRenderer createRenderer(Context context) {
        return new RowHeaderRenderer(context, this);
    }

    @Override
    protected String formatLabel(int index) {
        // Labels are one-based: index 0 shows "1".
        int labelText = index + 1;
        return Integer.toString(labelText);
    }

    @Override
    protected void moveDrag(int position) {
        if (isActive()) {
            // Displacement from the down position; down at 200 and now at 185 gives -15.
            offsetFirst = position - touchOffset;
            // Keeps the row at least 1 pixel tall: height 20 dragged by -25 gives -5, so the
            // offset becomes -19.
            if (offsetFirst + getSheetModel().getCell(activeIndex, 0).getPixelHeight() <= 0) {
                offsetFirst = -getSheetModel().getCell(activeIndex, 0).getPixelHeight() + 1;
            }
            host.requestRedraw();
        }
    }

    @Override
    protected void handleDown(int x, int y, int scrollY, boolean e) {

        // x is the coordinate along the header; adding the scroll turns it into a sheet position
        // before the row lookup.
        int index = getSheetModel().getRowAt(x + scrollY);

        if (index < getSheetModel().getRowCount()) {

            // Subtracting the scroll puts both bounds back in view coordinates, matching x.
            int lineEnd = getSheetModel().getRowStart(index) - scrollY;
            int nextLineEnd = getSheetModel().getRowStart(index + 1) - scrollY;

            if (isEdgeTouch(x, lineEnd, nextLineEnd)) {
                // A touch in the upper part of the edge zone belongs to the boundary above, the
                // previous row's bottom; row 0 has no row above, so the touch is ignored.
                if (x < lineEnd + (nextLineEnd - lineEnd) / 2) {
                    if (index == 0) {
                        return;
                    }
                    index--;
                }
                touchOffset = x;
                // setActive clears activeIndex, so the index is assigned after it.
                setActive(true);
                activeIndex = index;
            } else {
                // A middle touch selects the row only when pending content is flagged and e is
                // false.
                if (SheetChangeFlagsHolder.state.hasPendingContent()) {
                    if (!e) {
                        showCopyHint(index);
                    }
                }
            }
            host.requestRedraw();
        }
    }

    @Override
    public void onTouch(MotionEvent event, int x, int y) {
        dispatchTouch(event, x, y, false);
    }

    public void dispatchTouch(MotionEvent event, int x, int y, boolean e) {
        // Touches are ignored when isEnabled reports hidden headers.
        if (isEnabled()) {
            return;
        }

        event.getX();
        // The event's y coordinate is the position along the header; handleDown gets it as its
        // first argument, with this method's x and y as the next two.
        int position = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handleDown(position, x, y, e);
            break;
        case MotionEvent.ACTION_UP:
            onRelease(position);
            break;
        case MotionEvent.ACTION_MOVE:
            moveDrag(position);
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelDrag();
            break;

        }

    }

    /**
     * Returns false only for the middle half of a row, so the outer quarter at each end counts as
     * an edge. For a row from 100 to 140 the quarter is 10: x of 115 is not an edge, while 105 or
     * 135 is.
     */
    public boolean isEdgeTouch(int x, int lineEnd, int nextLineEnd) {
        // x - pos in headerControl, lineEnd - lower bound, nextLineEnd -
        // upper bound
        int nearhedric = (nextLineEnd - lineEnd) / 4;
        if (x >= lineEnd + nearhedric) {
            if (x <= lineEnd + nearhedric * 3) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getHeaderHeight() {
        return host.getGridHeight();
    }

    @Override
    protected void onRelease(int position) {
        if (isActive()) {
            // Total drag distance; zero means the row size is unchanged and only a redraw is
            // needed.
            int offset = position - touchOffset;
            // resize the line
            if (offset != 0) {
                int previousHeight = getSheetModel().getCell(activeIndex, 0).getPixelHeight();
                // For a hidden row the change passed is the offset minus the previous height, each
                // divided by the zoom.
                if (getSheetModel().isRowHidden(activeIndex)) {
                    // For a hidden row, the height change is combined with a row range action
                    // into one composite action.
                    Undoable e1 = ActionsFactory.getInstance().createResizeRowAction(getSheetModel().getActiveSheet(), activeIndex, previousHeight / host.getScrollManager().getZoom(),
                            (offset - previousHeight) / host.getScrollManager().getZoom(), true);
                    Undoable mergeAction = ActionsFactory.getInstance().createUnhideRowsAction(activeIndex, activeIndex, getSheetModel().getActiveSheet());
                    Undoable compositeAction = ActionsFactory.getInstance().createCompositeAction(new Undoable[] { e1, mergeAction });
                    ActionsFactory.getInstance().addUndoEntry(compositeAction);
                } else {
                    // Previous height and offset are divided by the zoom before the action is
                    // recorded.
                    Undoable e2 = ActionsFactory.getInstance().createResizeRowAction(getSheetModel().getActiveSheet(), activeIndex, previousHeight / host.getScrollManager().getZoom(),
                            offset / host.getScrollManager().getZoom(), true);
                    ActionsFactory.getInstance().addUndoEntry(e2);
                }
            } else {
                host.requestRedraw();
            }
            setActive(false);
        }
    }

    /**
     * Returns 0 when isEnabled reports hidden headers. Otherwise the larger of row and column
     * count picks a sample: below 1000 it is "999", below 10000 "9999", else "99999", so 1500 rows
     * give "9999". The sample is measured at the label font size, padding is added on both sides,
     * and the result is stored in headerWidth.
     */
    public int computeHeaderWidth() {
        if (isEnabled()) {
            return 0;
        }
        float width;
        String max = "999";
        int lastColInd = getSheetModel().getRowCount();
        int lastRowInd = getSheetModel().getColumnCount();
        lastColInd = Math.max(lastColInd, lastRowInd);
        if (lastColInd >= 0 && lastColInd < 1000) {
            max = "999";
        } else if (lastColInd >= 1000 && lastColInd < 10000) {
            max = "9999";
        } else {
            max = "99999";
        }

        width = getSheetModel().getWorkbook().a().getFontHeightInPoints() * getSheetModel().getZoomManager().getCurrentZoom();
        int numericWidth = textMeasurer.measureTextWidthInt(max, width);
        headerWidth = numericWidth + 2 * padding;
        return headerWidth;
    }

    public void showCopyHint(int row) {
        setCurrentIndex(row);
        // Selection mode is set to 3 before a range is set that spans the row from column 0 to the
        // b.a column.
        getSheetModel().setSelectionMode(3);
        org.apache.poi.ss.util.b selectedArea = new org.apache.poi.ss.util.b(currentIndex, 0, currentIndex, org.apache.poi.ss.util.b.a, getSheetModel().getActiveSheet());
        getSheetModel().updateSelection(selectedArea);
        String temp = selectedArea.formatAsString();
        // The formatted range is split at the colon and its first part fills the selected_row
        // message.
        String[] sRow = temp.split(":");
        String selectedRow = host.quicksheet.getResources().getString(string.selected_row, sRow[0]);
        String afterCopy = host.quicksheet.getResources().getString(string.showing_copy_paste) + "\n" + selectedRow;
        AccessibilityAnnouncer.announce(host.getGridView(), afterCopy, AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
    }

    /**
     * Initialized only after the superclass constructor has already called createRenderer.
     */
    private final TextMeasurer textMeasurer = new TextMeasurer();

}
