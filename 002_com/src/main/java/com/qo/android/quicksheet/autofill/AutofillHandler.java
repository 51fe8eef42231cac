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
     * Ends a running fill-handle drag the way a drag that applies nothing ends: the selection from
     * before the drag comes back and the handle is released.
     */
    public void reset() {
        if (touchHandler != null && touchHandler.getActiveTool() instanceof AutofillDragPoint
                && !((AutofillDragPoint) touchHandler.getActiveTool()).isApplying()) {
            touchHandler.clearDragState();
        }
    }
}
