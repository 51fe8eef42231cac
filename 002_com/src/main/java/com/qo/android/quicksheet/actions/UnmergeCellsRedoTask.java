package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.copypaste.CopyPasteController;

/**
 * Refreshes the sheet after an unmerge is redone.
 */
final class UnmergeCellsRedoTask implements Runnable {

    private UnmergeCellsAction action;

    UnmergeCellsRedoTask(UnmergeCellsAction action) {

	this.action = action;
    }

    @Override
    public void run() {
	// re-select the cells to unmerge
	action.actionsFactory.getSelection().setSelectionMode(0);
	// The selection mode is set first, then the cells are selected, so the select call works in
	// mode 0.
	action.actionsFactory.getSelection().setActiveCell(action.mergedRange.a(), action.mergedRange.b());

	// Caches are cleared before the copied range is checked and the sheet refreshed, so both work
	// on the unmerged layout.
	action.actionsFactory.getSheetController().clearCaches();

	// drop the copied range if it overlaps the unmerged cells
	org.apache.poi.ss.util.b copiedRange = CopyPasteController.getInstance().getCopiedRange();
	if (CopyPasteController.getInstance().isModified() && null != copiedRange) {
	    // A modified copy buffer is dropped, with its highlight, only when its range overlaps the
	    // unmerged range; a null or unmodified copied range is kept.
	    if (copiedRange.b(action.mergedRange)) {
		CopyPasteController.getInstance().clear();
		action.actionsFactory.getSheetController().cancelCopyPaste();
	    }
	}

	action.actionsFactory.getSheetController().requestRedraw();

	if (action.callback != null) {
	    HasActionCallback.Callback callback = action.callback;
	}

	// Unlike the undo task, redo always sets executed, whatever sheet is current.
	action.executed = true;
    }
}
