/*
 * Holds the touch handler given to attach. On reset, it clears that handler's drag state only when
 * the active tool is a fill-handle drag point.
 */
package com.qo.android.quicksheet.autofill;

import com.qo.android.quicksheet.selection.base.AutofillDragPoint;
import com.qo.android.quicksheet.selection.base.SelectionTouchHandler;

/**
 * The sheet model's hold on the fill handle. The editor attaches it to the grid's touch handler,
 * whose drag of the fill handle ends in AutofillDragPoint.applyAutofill; reset() drops such a drag
 * while it is still running, so a fill begun on one sheet is not applied after the sheets change.
 */
public final class AutofillHandler {

    private SelectionTouchHandler touchHandler;

    public void attach(SelectionTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    /**
     * Ends a running fill-handle drag (its tool is active until the finger lifts) without applying
     * it; the touch handler releases the handle as at the end of any drag.
     */
    public void reset() {
        // Before attach, the handler is null and reset does nothing; a drag by any other tool
        // keeps running.
        if (touchHandler != null && touchHandler.getActiveTool() instanceof AutofillDragPoint) {
            touchHandler.clearDragState();
        }
    }
}
