/*
 * Finishes a replace-all run. When told the replacement count, it tells each non-null state
 * listener that the run ended. If nothing was replaced, it resets the update listeners. It then
 * reports the count at the sheet's active cell.
 */
package com.qo.android.quicksheet.search;

import com.qo.android.quicksheet.actions.ReplaceAllAction.Callback;

/**
 * Callback notified with the number of replacements made
 */
final class ReplaceAllCallback implements Callback {

    private SearchReplaceEngine owner;

    ReplaceAllCallback(SearchReplaceEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onReplaceCount(int replaceCount) {
        SearchReplaceEngine searchReplaceEngine = owner;
        if (owner.stateListeners.size() > 0) {
            for (OnStateListener listener : owner.stateListeners) {
                if (listener != null) {
                    listener.onSearchEnd();
                }
            }
        }
        // clear markers on cells if no words replaced were found
        //
        if (replaceCount == 0) {
            owner.notifyCleared();
        }
        // This runs for a count of zero as well, so update listeners get the count after the
        // reset.
        owner.notifyCellUpdated(owner.sheet.getActiveRow(), owner.sheet.getActiveColumn(),
                replaceCount);
    }

}
