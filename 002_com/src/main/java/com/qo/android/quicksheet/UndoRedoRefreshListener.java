/*
 * Refreshes the activity's menu after an undo or redo finishes or an action is added to the
 * history, since each changes what can be undone or redone. Other events are ignored.
 */
package com.qo.android.quicksheet;

import com.qo.android.quickcommon.undoredo.UndoRedoEvent;
import com.qo.android.quickcommon.undoredo.UndoRedoEvent.Event;
import com.qo.android.quickcommon.undoredo.UndoRedoListener;

final class UndoRedoRefreshListener implements UndoRedoListener {
    private Quicksheet quicksheet;

    UndoRedoRefreshListener(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onUndoRedoEvent(UndoRedoEvent event) {
        if (Event.REDO_FINISHED == event.getEvent() || Event.UNDO_FINISHED == event.getEvent()
                || Event.ACTION_ADDED == event.getEvent()) {

            quicksheet.refreshMenu();
        }
    }

}
