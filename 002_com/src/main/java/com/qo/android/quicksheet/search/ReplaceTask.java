/*
 * Runnable for the replace-once thread: it runs a forward findNext on the engine's executor on
 * this same thread. The executor then reports the match to the engine, which is registered as its
 * listener.
 */
package com.qo.android.quicksheet.search;

/**
 * Replace once
 */
final class ReplaceTask implements Runnable {

    private SearchReplaceEngine owner;
    private String query;

    ReplaceTask(SearchReplaceEngine owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        // The call returns at once if the executor is already searching.
        owner.executor.findNext(query, false);
    }

}
