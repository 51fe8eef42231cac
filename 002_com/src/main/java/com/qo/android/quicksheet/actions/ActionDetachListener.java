package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class ActionDetachListener implements Refreshable2
{

    /** The task this listener belongs to. */
    private InsertSheetRunnable action;

    /**
     * Constructs a new listener.
     * 
     * @param action
     *            the task this listener belongs to
     */
    ActionDetachListener(InsertSheetRunnable action)
    {
        this.action = action;
    }

    /** {@inheritDoc} */
    @Override
    public void refresh()
    {
        // Detaches first and then marks the task's action as done.
        action.action.quicksheet.removeRefreshListener(this);
        action.action.undone = true;
    }

}
