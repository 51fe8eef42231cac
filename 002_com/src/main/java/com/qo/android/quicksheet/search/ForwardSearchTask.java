/*
 * Runnable for a search thread: on run it calls findFrom with forward true, stepping ahead from
 * the active cell.
 */
package com.qo.android.quicksheet.search;

/**
 * Find next
 */
final class ForwardSearchTask implements Runnable {

    private SearchExecutor owner;
    private String query;

    ForwardSearchTask(SearchExecutor executor, String query) {
        this.owner = executor;
        this.query = query;
    }

    @Override
    public void run() {
        owner.findFrom(query, true);
    }

}
