/*
 * Runnable for a search thread: on run it calls findFrom with forward false, stepping back from
 * the active cell.
 */
package com.qo.android.quicksheet.search;

/**
 * Find previous
 */
final class BackwardSearchTask implements Runnable {

    private SearchExecutor owner;
    private String query;

    BackwardSearchTask(SearchExecutor executor, String query) {
        this.owner = executor;
        this.query = query;
    }

    @Override
    public void run() {
        owner.findFrom(query, false);
    }
}
