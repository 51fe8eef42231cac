package com.qo.android.quicksheet.search;

import com.qo.android.quicksheet.SheetManager;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces matches of a pattern in the sheet, ignoring case differences <br>
 * The engine can replace a single match and refocus on it or it can replace all
 * matches of the given pattern with a given replacement
 */
public final class SearchReplaceEngine implements OnSearchResultListener {

    /**
     * May be null; replacements are then skipped, though listeners are still notified.
     */
    private final Replacer replacer;
    final SheetManager sheet;
    final SearchExecutor executor;
    private String pattern;
    private String replacement;
    private final Set<OnUpdateListener> updateListeners = new HashSet<OnUpdateListener>();
    final Set<OnStateListener> stateListeners = new HashSet<OnStateListener>();

    public SearchReplaceEngine(SheetManager sheet, Replacer replacer) {
        this.sheet = sheet;
        this.replacer = replacer;
        this.executor = new SearchExecutor(sheet);

        // the basic listener for updating the grid is the sheet's event handler
        //
        addUpdateListener((OnUpdateListener) sheet.getChartRangeManager());
        addStateListener((OnStateListener) sheet.getChartRangeManager());
    }

    protected void notifyCleared() {
        for (OnUpdateListener listener : updateListeners) {
            listener.onUpdateReset();
        }
    }

    void notifyCellUpdated(int row, int column, int replaceCount) {
        for (OnUpdateListener listener : updateListeners) {
            listener.onCellReplaced(row, column, replaceCount);
        }
    }

    public void addUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addStateListener(OnStateListener listener) {
        stateListeners.add(listener);
    }

    public void replaceAll(String searchWhat, String replaceWithWhat) {
        pattern = searchWhat;
        replacement = replaceWithWhat;
        // Start events fire before the replace-all runs; the matching end events come from
        // ReplaceAllCallback.
        if (stateListeners.size() > 0) {
            for (OnStateListener listener : stateListeners) {
                listener.onSearchStart();
            }
        }
        ReplaceAllCallback callback = new ReplaceAllCallback(this);
        // replace all occurrences of search pattern with the given replace pattern
        // in the sheet's model
        //
        if (replacer != null) {
            replacer.replaceAllInSheet(pattern, replacement, callback);
        }
    }

    public void replace(String searchWhat, String replaceWithWhat, boolean continueAfter) {
        pattern = searchWhat;
        replacement = replaceWithWhat;
        // The search text is compiled as a case-insensitive regex here, not literally, so
        // metacharacters in it take effect.
        Pattern p = SearchExecutor.compileQuery(pattern);
        if (p == null) {
            notifyCleared();
            return;
        }

        // check whether the current selected cell matches
        //
        int r = sheet.getActiveRow();
        int c = sheet.getActiveColumn();
        Matcher m = p.matcher(sheet.getCellText(r, c));
        // Only proceeds when the active cell matches; otherwise the update listeners are reset.
        if (m.find()) {
            // Registers for a single result; onMatchPosition or onSearchDone removes it again.
            executor.addListener(this);
            if (!continueAfter) {
                executor.findNext(pattern, false);
            }
            else {
                // Runs the search on its own thread, so onMatchPosition is called off the caller's
                // thread.
                new Thread(new ReplaceTask(this, pattern), "Replace Once Thread").start();
            }
        }
        else {
            notifyCleared();
        }
    }

    @Override
    public void onMatchCount(int references) {
        // do nothing
    }

    @Override
    public void onMatchPosition(int newRow, int newColumn) {
        // The active cell is replaced, not the cell at newRow/newColumn, and -1 is passed as the
        // count for a single replacement.
        org.apache.poi.ss.util.a activeCell = sheet.getActiveCell();
        // replace the current selected cell w/ the computed sentence
        //
        if (replacer != null) {
            replacer.replaceInCell(activeCell, pattern, replacement);
        }

        notifyCellUpdated(newRow, newColumn, -1);
        executor.removeListener(this);
    }

    @Override
    public void onSearchDone() {
        notifyCleared();
        executor.removeListener(this);
    }
}
