/*
 * Creates a blank UndoAction or RedoAction when the actionId exactly equals that class's canonical
 * name. Any other id gives null, which ActionReaderFactory reports as an ActionRestoreException.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quickcommon.undoredo.actions.RedoAction;
import com.qo.android.quickcommon.undoredo.actions.UndoAction;

/**
 * {@link ActionReader} implementation for the undo and redo operations
 * 
 */
public final class UndoRedoActionReader implements ActionReader {

	@Override
	public Undoable createAction(final String actionId) {
		if (UndoAction.class.getCanonicalName().equals(actionId)) {
			return new UndoAction();
		} else if (RedoAction.class.getCanonicalName().equals(actionId)) {
			return new RedoAction();
		} else
			return null;
	}
}
