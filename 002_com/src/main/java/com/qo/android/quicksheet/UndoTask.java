package com.qo.android.quicksheet;

import com.qo.android.quickcommon.undoredo.Undoable;

final class UndoTask implements Runnable
{
    private UndoRedoContainer container;
    private Undoable action;
    
    UndoTask (UndoRedoContainer container, Undoable action)
    {
        this.container = container;
        this.action = action;
    }
    
    @Override
    public void run()
    {
        // The action is undone first, then listeners get mode 1 and the workbook counts as changed.
        action.undo();
        
        container.notifyMode(1, action);
        container.setChanged(true);
    }
}
