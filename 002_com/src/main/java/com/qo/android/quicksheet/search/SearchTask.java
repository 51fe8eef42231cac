/*
 * Runnable for a search thread: on run it scans the whole sheet for its query with searchAll.
 */
package com.qo.android.quicksheet.search;

/**
 * Find all occurrences
 */
final class SearchTask implements Runnable {

    private SearchExecutor owner;
    private String query;

    SearchTask(SearchExecutor uiHandler, String query) {
        this.owner = uiHandler;
        this.query = query;
    }

    @Override
    public void run() {
        owner.searchAll(query);
    }
}
