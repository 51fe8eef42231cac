package com.qo.android.quicksheet.actions;

/**
 * Refreshes the sheet after an unmerge is undone.
 */
final class UnmergeCellsUndoTask implements Runnable {

    private UnmergeCellsAction action;

    UnmergeCellsUndoTask(UnmergeCellsAction action) {
	this.action = action;
    }

    @Override
    public void run() {
	// Caches are cleared before refresh so the redraw does not reuse cell data from the merged
	// state.
	action.actionsFactory.getSheetController().clearCaches();
	action.actionsFactory.getSheetController().requestRedraw();

	if (action.callback != null) {
	    HasActionCallback.Callback callback = action.callback;
	}

	// only mark as executed when the range belongs to the current sheet
	if (action.mergedRange.g() == action.actionsFactory.getSelection().getSheetIndex()) {
	    // The executed flag is set only when the merged range's sheet index equals the current
	    // selection's sheet index; an undo applied while another sheet is shown leaves it
	    // unchanged.
	    action.executed = true;
	}
    }
}
