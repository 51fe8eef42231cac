package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class MergeCellsFinishListener implements Refreshable2
{

    /** The action this listener belongs to. */
    private MergeCellsAction action;

    /**
     * Constructs a new listener.
     * 
     * @param action
     *            the action this listener belongs to
     */
    MergeCellsFinishListener(MergeCellsAction action)
    {
        this.action = action;
    }

    /** {@inheritDoc} */
    @Override
    public void refresh()
    {
        // Marks the merge done and unregisters itself, so later refreshes no longer reach this
        // listener.
        action.done = true;
        action.actionsFactory.getQuicksheet().removeRefreshListener(this);
    }

}
