/*
 * Maps the common search UI's SearchListener calls onto the sheet. Find requests go to a
 * SearchExecutor, and replace requests go to a SearchReplaceEngine, which has its own executor.
 * findNext stores the query so later findNextMatch and findPrevious calls can repeat it; before
 * that, those two do nothing. Finds run on background threads.
 */
package com.qo.android.quicksheet.search;

import com.qo.android.quickcommon.search.SearchListener;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.Quicksheet;

/**
 * Holds the search and replace logic
 */
public final class SearchController implements SearchListener {

    /**
     * The engine's executor is separate, so a running replace does not block finds here, and the
     * reverse holds too.
     */
    private final SearchReplaceEngine engine;
    private final SearchExecutor executor;
    private String query;
    private boolean searchMode;
    private boolean forward;
    private Quicksheet sheet;

    public SearchController(QuicksheetController quicksheetController) {
        this.executor = new SearchExecutor(quicksheetController);
        this.searchMode = false;
        this.engine = new SearchReplaceEngine(quicksheetController.getSheetModel(), new Replacer(quicksheetController));
        this.sheet = (Quicksheet) quicksheetController.getHostView();
    }

    /**
     * Finds the previous match of the given term
     */
    @Override
    public void findPrevious() {
        if (query != null) {
            // Runs on a new thread and is dropped while this executor is already searching.
            executor.findPrevious(query, true);
        }
    }

    public void addUpdateListener(OnUpdateListener updateListener) {
        engine.addUpdateListener(updateListener);
    }

    public void addSearchListener(OnSearchResultListener searchListener) {
        // Listeners added here hear only this controller's executor, not the engine's.
        executor.addListener(searchListener);
    }

    @Override
    public void findNext(String query) {
        this.query = query;
        // Scans the whole sheet on a new thread and reports the first match and then the total
        // count, instead of stepping from the active cell.
        executor.search(query, true);
    }

    @Override
    public void replaceAll(String search, String replace) {
        engine.replaceAll(search, replace);
    }

    @Override
    public void setSearchMode(boolean isSearch) {
        this.searchMode = isSearch;
        // The host view is refreshed after the flag changes, so it reads the new value.
        sheet.updateFormulaMode();
    }

    @Override
    public boolean isSearchMode() {
        return this.searchMode;
    }

    @Override
    public void findNextMatch() {
        if (query != null) {
            executor.findNext(query, true);
        }
    }

    @Override
    public void replaceOne(String search, String replace) {
        // Passing true makes the follow-up find run on its own thread.
        engine.replace(search, replace, true);
    }

    @Override
    public void setReplaceMode(boolean isReplace) {
        // The replace-mode flag is stored as forward and read back through isForward.
        this.forward = isReplace;
    }

    public boolean isForward() {
        return this.forward;
    }
}
