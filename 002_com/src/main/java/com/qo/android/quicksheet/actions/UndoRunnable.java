/*
 * Runnable that re-applies an undoable with redo() and refreshes its drawing through the factory.
 * It then adds the undoable to the shared UndoRedoContainer.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quickcommon.undoredo.Undoable;

final class UndoRunnable implements Runnable {
	
	private Undoable undoItem;
	private ActionsFactory factory;
	
	UndoRunnable (ActionsFactory factory, Undoable undoItem) {
		this.factory = factory;
		this.undoItem = undoItem;
	}
	
	@Override
	public void run() {
		
		undoItem.redo();
		factory.refreshDrawing (undoItem);
		// Added only after redo and the refresh return, so a throwing redo leaves the container
		// unchanged.
		UndoRedoContainer.getInstance().add (undoItem);
	}
	
}
