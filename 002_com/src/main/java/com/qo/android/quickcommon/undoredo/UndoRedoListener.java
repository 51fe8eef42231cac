/*
 * Callback of UndoRedoManager, called on the thread that made the change after the manager's lock
 * is released.
 */
package com.qo.android.quickcommon.undoredo;

/**
 * Told by the {@link UndoRedoManager} when an action was added, undone or redone.
 */
public interface UndoRedoListener {

    void onUndoRedoEvent(UndoRedoEvent event);
}
