/*
 * Handles touches on the column header, which turn into either a column resize or a column
 * selection. A press in the outer quarters of a column starts a drag: touchStart, focusIndex and
 * the active flag are set, and moves update offsetSecond, which the renderer reads to preview the
 * width. Release commits the change as an undoable resize. A press in the middle of a column
 * selects it, but only when shared content flags say content is pending. The header's height
 * scales with the sheet zoom.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.qo.android.R;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;

import unnamed.AccessibilityAnnouncer;

public final class ColumnHeaderView extends HeaderControl {

    public ColumnHeaderView(Context context, QuicksheetGridController grid) {
        super(context, grid);
    }

    @Override
    public int getHeaderWidth() {
        return host.getGridWidth();
    }

    @Override
    protected HeaderRenderer createRenderer(Context context) {
        return new ColumnHeaderRenderer(context, this);
    }

    @Override
    protected String formatLabel(int position) {
        // The zero-based column position is shifted by one before formatting.
        return org.apache.poi.ssf.utils.a.b(position + 1);
    }

    @Override
    protected void moveDrag(int position) {
        if (isActive()) {
            int offset = position - touchStart;
            // The preview width never drops below 1. For example, a 50 px column dragged by -70
            // gives offset + 50 = -20, so offset is clamped to -49.
            if (offset + getSheetModel().getColumnWidthAt(focusIndex) <= 0) {
                offset = 1 + -getSheetModel().getColumnWidthAt(focusIndex);
            }
            offsetSecond = offset;
            host.requestRedraw();
        }
    }

    @Override
    protected void handleDown(int coordinate, int offset, int size, boolean skip) {
        // The coordinate is already relative to the header start, so adding the scroll offset
        // gives a sheet position to look up.
        int position = getSheetModel().getColumnAt(offset + coordinate);
        if (position < getSheetModel().getColumnCount()) {
            int start = getSheetModel().getColumnStart(position) - offset;
            int end = getSheetModel().getColumnStart(position + 1) - offset;
            if (isEdgeZone(coordinate, start, end)) {
                // A press in the left half of the edge zone resizes the previous column, whose
                // right border that is. At column 0 there is no earlier column, so the press is
                // ignored without a redraw.
                if (coordinate < (start + (end - start) / 2)) {
                    if (position != 0) {
                        --position;
                    } else {
                        return;
                    }
                }
                touchStart = coordinate;
                setActive(true);
                focusIndex = position;
            } else if (SheetChangeFlagsHolder.state.hasPendingContent() && !skip) {
                showSelectionHint(position);
            }
            host.requestRedraw();
        }
    }

    @Override
    public void onTouch(MotionEvent event, int offset, int size) {
        handleTouch(event, offset, size, false);
    }

    /**
     * The skip flag is only passed through to handleDown, where it suppresses the selection hint.
     * Touches are dropped while isEnabled() is true, and also when they fall left of headerWidth.
     */
    public void handleTouch(MotionEvent event, int offset, int size, boolean skip) {
        if (isEnabled()) {
            return;
        }
        int coordinate = (int) event.getX();
        int row = (int) event.getY(); //Not used.
        int action = event.getAction();
        coordinate -= headerWidth;
        if (coordinate < 0) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(coordinate, offset, size, skip);
                break;
            case MotionEvent.ACTION_MOVE:
                moveDrag(coordinate);
                break;
            case MotionEvent.ACTION_UP:
                onRelease(coordinate);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
    }

    /**
     * An edge zone is the outer quarter on each side. For an 80 px column, dist = 20, so positions
     * below start + 20 or above start + 60 count as edges.
     */
    public boolean isEdgeZone(int position, int start, int end) {
        int dist = (end - start) / 4;
        if ((position < start + dist) || (position > start + dist * 3)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getHeaderHeight() {
        return computeHeaderSize();
    }

    @Override
    protected void onRelease(int position) {
        if (isActive()) {
            int distance = position - touchStart;
            // A release with no movement only redraws and records no undo entry. In both branches
            // the drag ends with setActive(false).
            if (distance == 0) {
                host.requestRedraw();
            } else {
                int oldSize = getSheetModel().getColumnWidthAt(focusIndex);
                if (getSheetModel().isColumnHidden(focusIndex)) {
                    Undoable unhideColumnsAction;
                    // When the column is hidden, the resize is paired with an unhide of that
                    // single column in one composite entry, so a single undo reverts both. Sizes
                    // are divided by the scale to turn screen pixels into sheet units.
                    Undoable resizeColumnAction = ActionsFactory.getInstance().createResizeColumnAction(getSheetModel().getActiveSheet(), focusIndex, oldSize / host.getScrollManager().getZoom(), (distance - oldSize) / host.getScrollManager().getZoom(), true);
                    unhideColumnsAction = ActionsFactory.getInstance().createUnhideColumnsAction(focusIndex, focusIndex, getSheetModel().getActiveSheet());

                    Undoable chainedAction = ActionsFactory.getInstance().createCompositeAction(new Undoable[]{resizeColumnAction, unhideColumnsAction});
                    ActionsFactory.getInstance().addUndoEntry(chainedAction);
                } else {
                    Undoable resizeColumnAction = ActionsFactory.getInstance().createResizeColumnAction(getSheetModel().getActiveSheet(), focusIndex, oldSize / host.getScrollManager().getZoom(), (distance) / host.getScrollManager().getZoom(), true);
                    ActionsFactory.getInstance().addUndoEntry(resizeColumnAction);
                }
            }
            setActive(false);
        }
    }

    public int computeHeaderSize() {
        if (isEnabled()) {
            return 0;
        } else {
            // The computed height is also stored in labelSize. At zoom 1.5 this gives (int) 22.5 =
            // 22.
            labelSize = (int) (15.0F * (getSheetModel().getZoomManager().getCurrentZoom()));
            return labelSize;
        }
    }

    /**
     * Selects the column and announces the type of selection during a copy
     * paste operation.
     * 
     * @param selectedIndex
     *            the index of the column.
     */
    public void showSelectionHint(int selectedIndex) {
        setCurrentIndex(selectedIndex);
        getSheetModel().setSelectionMode(4);
        org.apache.poi.ss.util.b cellRange = new org.apache.poi.ss.util.b(0, currentIndex, org.apache.poi.ss.util.b.b, currentIndex, getSheetModel().getActiveSheet());
        getSheetModel().updateSelection(cellRange);
        String selectedColumn = cellRange.formatAsString();
        // Only the text before the first ':' of the range's string form is announced as the column
        // name, prefixed by the copy-paste message on its own line.
        selectedColumn = selectedColumn.split(":")[0];
        String cellSelectionType = host.quicksheet.getResources().getString(R.string.selected_column, selectedColumn);
        cellSelectionType = host.quicksheet.getResources().getString(R.string.showing_copy_paste) + "\n" + cellSelectionType;
        AccessibilityAnnouncer.announce(host.getGridView(), cellSelectionType, AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
    }
}
