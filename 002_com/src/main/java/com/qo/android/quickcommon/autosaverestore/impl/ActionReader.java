package com.qo.android.quickcommon.autosaverestore.impl;

import com.qo.android.quickcommon.undoredo.Undoable;

/**
 * Interface for action creation from action id string representation
 */
public interface ActionReader {
    /**
     * Returns null when the id is not recognised; ActionReaderFactory turns that null into an
     * ActionRestoreException.
     */
    Undoable createAction( String actionId );
}
