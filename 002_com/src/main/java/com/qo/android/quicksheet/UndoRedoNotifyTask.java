package com.qo.android.quicksheet;

import com.qo.android.quickcommon.undoredo.UndoRedoAction;

final class UndoRedoNotifyTask implements Runnable
{
    private UndoRedoContainer container;
    private UndoRedoAction action;
    
    UndoRedoNotifyTask (UndoRedoContainer container, UndoRedoAction action)
    {
        this.container = container;
        this.action = action;
    }
    
    @Override
    public void run()
    {
        // This applies the action by calling redo, then reports it as performed rather than
        // redone.
        action.redo();
        container.notifyPerformed(action);
    }

}
