/*
 * Redoes an action and then adds it to the undo/redo container, so the container gets it only if
 * redo returns without throwing.
 */
package com.qo.android.quicksheet;

import com.qo.android.quickcommon.undoredo.Undoable;

final class UndoRedoNotifyTask implements Runnable
{
    private UndoRedoContainer container;
    private Undoable action;
    
    UndoRedoNotifyTask (UndoRedoContainer container, Undoable action)
    {
        this.container = container;
        this.action = action;
    }
    
    @Override
    public void run()
    {
        action.redo();
        container.add(action);
    }

}
