/*
 * Tracks an editable cell range inside a formula, keeping both the range the selection started
 * from and the range it has since moved to. updateHandles sets both ranges to the given one and
 * clears the changed flag. setSelectionRange and onRangeSelected replace only the current range,
 * set the flag and pass the range to the optional listener. init attaches a
 * RangeSelectionRenderer, which reads both ranges back when drawing.
 */
package com.qo.android.quicksheet.selection.fx;

import android.content.Context;

import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.SelectionListener2;
import com.qo.android.quicksheet.selection.base.DragPointController;
import com.qo.android.quicksheet.selection.base.SelectionTouchHandler;

import org.apache.poi.ss.util.b;

/**
 * This selection draws an editable range within a formula.
 */
public final class FormulaRangeSelection extends SelectionTouchHandler implements SelectionListener2 {

    /**
     * Optional; while it is null, range changes are still stored but not reported.
     */
    private SelectionListener listener;

    private b range;
    private b initialRange;
    /**
     * False right after updateHandles, and set true by every later setSelectionRange or
     * onRangeSelected call.
     */
    private boolean changed;

    public FormulaRangeSelection(QuicksheetController context, Context ctx) {
        super(context, ctx);
    }

    private void notifyListener(b range) {
        if (listener != null) {
            listener.onSelectionChanged(range);
        }
    }

    @Override
    public b getSelectionRange() {
        return range;
    }

    @Override
    public void init(Context ctx) {
        scrollController = new RangeSelectionRenderer(ctx);
        scrollController.setSelection(this);
    }

    @Override
    public void initHandles(QuicksheetController context) {
        this.handles = new DragPointController(context);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for every point, so corner handles never start a drag on this selection.
     */
    @Override
    public boolean hitsCornerHandle(float x, float y, int xMultiplier, int yMultiplier) {
        return false;
    }

    /**
     * Only drops the listener, so later range changes still update the range but are no longer
     * reported.
     */
    public void insertRowsOrColumns() {
        this.listener = null;
    }

    @Override
    public void setSelectionRange(b cellRange) {
        // Calls the base updateHandles directly, because this class's override would reset
        // initialRange and clear the changed flag.
        super.updateHandles(cellRange);
        this.changed = true;
        b prevRange = this.range;
        b prevInitialRange = this.initialRange;
        this.range = cellRange;
        notifyListener(cellRange);
        getHandles().onRangeSelected(cellRange);
    }

    @Override
    public void clearDragState() {
        this.activeTool = null;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void updateHandles(b initialRange) {
        this.initialRange = initialRange;
        this.range = initialRange;
        this.changed = false;
        super.updateHandles(initialRange);
    }

    public b getInitialRange() {
        return initialRange;
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void onRangeSelected(b addr) {
        // Same steps as setSelectionRange, except that the drag-point controller is not told of
        // the new range.
        super.updateHandles(addr);
        this.changed = true;
        b prevRange = range;
        b prevInitialRange = initialRange;
        range = addr;
        notifyListener(addr);
    }
}
