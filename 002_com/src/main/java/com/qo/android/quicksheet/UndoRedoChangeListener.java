/*
 * Listens for undo and redo events and answers each one by asking the grid controller for a
 * redraw, without reading the event.
 */
package com.qo.android.quicksheet;

import com.qo.android.quickcommon.undoredo.UndoRedoEvent;
import com.qo.android.quickcommon.undoredo.UndoRedoListener;

final class UndoRedoChangeListener implements UndoRedoListener
{
    private Quicksheet quicksheet;
    
    UndoRedoChangeListener (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void onUndoRedoEvent(UndoRedoEvent event)
    {
        quicksheet.gridController.requestRedraw();
    }

}
