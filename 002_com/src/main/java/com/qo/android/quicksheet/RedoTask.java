package com.qo.android.quicksheet;

import com.qo.android.quickcommon.undoredo.Undoable;

final class RedoTask implements Runnable
{
    private UndoRedoContainer container;
    private Undoable action;
    
    RedoTask (UndoRedoContainer container, Undoable action)
    {
        this.container = container;
        this.action = action;
    }

    @Override
    public void run()
    {
        // The action is redone first, then listeners get mode 2 and the workbook counts as changed.
        action.redo();
        
        container.notifyMode(2, action);
        container.setChanged(true);
    }
}
