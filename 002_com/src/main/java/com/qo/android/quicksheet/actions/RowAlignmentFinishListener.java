/*
 * Refresh listener that removes itself from the Quicksheet on its first refresh, so it fires only
 * once, then has the RowAlignmentAction record its undo entry.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Refreshable2;

final class RowAlignmentFinishListener implements Refreshable2 {

    private RowAlignmentAction action;

    RowAlignmentFinishListener(RowAlignmentAction action2) {
        action = action2;
    }

    @Override
    public void refresh() {
        // once again, remove myself
        action.actionsFactory.getQuicksheet().removeRefreshListener(this);
        // trigger undo recording
        action.recordUndo();
    }
}
