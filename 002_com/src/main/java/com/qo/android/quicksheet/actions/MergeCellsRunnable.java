/*
 * Runs the follow-up work for a MergeCellsAction. It resets the selection mode to 0, moves the
 * active cell to the range's a() and b() values, and tells the sheet controller that the selection
 * changed. It clears the copy state when a modified copied range satisfies b() against the merged
 * range, then asks for a redraw.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.copypaste.CopyPasteController;

final class MergeCellsRunnable implements Runnable
{

    /** The action this runnable belongs to. */
    private MergeCellsAction action;

    /**
     * Constructs a new runnable.
     * 
     * @param action
     *            the action this runnable belongs to
     */
    MergeCellsRunnable(MergeCellsAction action)
    {
        this.action = action;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        action.actionsFactory.getSelection().setSelectionMode(0);
        action.actionsFactory.getSelection().setActiveCell(action.range.a(), action.range.b());
        action.actionsFactory.getSheetController().onSelectionAltered();
        org.apache.poi.ss.util.b copyRange = CopyPasteController.getInstance().getCopiedRange();
        if (CopyPasteController.getInstance().isModified() && copyRange != null && copyRange.b(action.range))
        {
            CopyPasteController.getInstance().clear();
            action.actionsFactory.getSheetController().clearCellSelection();
        }
        action.actionsFactory.getSheetController().requestRedraw();
        if (null != action.callback)
        {
            HasActionCallback.Callback callback = action.callback;
        }
        // The action is marked done only when the range's sheet, g(), is the active sheet; for any
        // other sheet, done is left as it was.
        if (action.range.g() == action.actionsFactory.getSelection().getActiveSheet())
            action.done = true;
    }

}
