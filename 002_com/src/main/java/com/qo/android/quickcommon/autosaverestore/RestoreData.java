/*
 * Holds the given list itself, without copying it, so later changes to that list show through
 * getActions; UndoRedoManager passes its own copy.
 */
package com.qo.android.quickcommon.autosaverestore;

import com.qo.android.quickcommon.undoredo.Undoable;

import java.util.List;

/**
 * The action sequence that a {@link RestoreStorage} writes and reads back.
 */
public class RestoreData {

    private final List<Undoable> actions;

    public RestoreData(List<Undoable> actions) {
        this.actions = actions;
    }

    /** The actions in the order they were done; null when the restore file held none. */
    public List<Undoable> getActions() {
        return actions;
    }
}
