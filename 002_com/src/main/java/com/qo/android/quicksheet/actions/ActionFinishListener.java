package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

/**
 * Marks the owning action as done once the sheet has been refreshed.
 */
final class ActionFinishListener implements Refreshable2 {

    private RestoreCleanUpRunnable owner;

    ActionFinishListener(RestoreCleanUpRunnable parent) {
        owner = parent;
    }

    @Override
    public void refresh() {
        // once again, remove myself
        owner.action.actionsFactory.getQuicksheet().removeRefreshListener(this);
        // done
        owner.action.completed = true;
    }
}
