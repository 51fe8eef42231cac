/*
 * Finishes a columns fill: clears the cell selection, selects whole columns over the fill action's
 * range, asks for a redraw, then marks the action done.
 */
package com.qo.android.quicksheet.actions;

/**
 * Runnable to complete the columns fill task.
 */
final class FillCompletionTask implements Runnable
{
    private ColumnsFillAction fillAction;

    FillCompletionTask(ColumnsFillAction columnsFillAction)
    {
        fillAction = columnsFillAction;
    }

    @Override
    public void run()
    {
        fillAction.actionsFactory.getSheetController().clearCellSelection();
        // 4 selects whole columns
        fillAction.actionsFactory.getSelection().setSelectionMode(4);
        fillAction.actionsFactory.getSelection().updateSelection(new org.apache.poi.ss.util.b(fillAction.range));
        fillAction.actionsFactory.getSheetController().requestRedraw();
        // Set last, so the action reads as done only after the selection update and the redraw
        // request.
        fillAction.done = true;
    }

}
