/*
 * Finds cells whose text matches a case-insensitive regular expression and reports the results to
 * registered listeners. searchAll scans the whole grid and reports the first match, then the count
 * of matching cells. findFrom steps forward or backward from the active cell, wraps around the
 * sheet once, and reports the first match or not-found. The searching flag is set when a scan
 * starts and cleared by every notify method; the public entry points drop requests while it is
 * set. Scans run on the caller's thread or on a new thread through the task classes. maxRow and
 * maxColumn are reread from the grid at each scan start.
 */
package com.qo.android.quicksheet.search;

import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.SheetManager;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class SearchExecutor {

    /**
     * True from the start of a scan until a listener is notified; requests arriving in that window
     * are dropped, not queued.
     */
    private boolean searching = false;
    private final SheetManager grid;
    /**
     * A HashSet, so notify order is unspecified and a second registration of the same listener is
     * ignored.
     */
    private final Set<OnSearchResultListener> listeners = new HashSet<OnSearchResultListener>();
    /**
     * Last valid column and row index, set at each scan start; -1 when the grid is empty, which
     * makes every scan loop skip.
     */
    private int maxColumn;
    private int maxRow;

    /**
     * @param sheet
     * @deprecated use {@link #SearchExecutor(SheetManager)} instead
     */
    @Deprecated
    public SearchExecutor(QuicksheetController sheet) {
        this(sheet.getSheetModel());
    }

    public SearchExecutor(SheetManager grid) {
        this.grid = grid;
    }

    @Deprecated
    private boolean searchForward(int firstCellColumn, int firstCellRow, Pattern p) {
        boolean found = false;
        int x = firstCellColumn;
        int y = firstCellRow;

        while (x <= maxColumn) {
            if (matchesAt(p, y, x)) {
                notifyMatchFound(y, x);
                found = true;
                break;
            }
            ++x;
        }
        // try the next row
        //
        int row = firstCellRow;
        // When the start row is the last row, the search ends after that row.
        if (!found && row != maxRow) {
            ++row;
            while (row <= maxRow) {
                int column = 0;
                while (column <= maxColumn) {
                    if (matchesAt(p, row, column)) {
                        notifyMatchFound(row, column);
                        return true;
                    }
                    ++column;
                }
                ++row;
            }
        }
        return found;
    }

    /**
     * Mirror of searchForward: it moves left along the start row to column 0, then through each
     * earlier row from maxColumn down to 0, without wrapping.
     */
    private boolean searchBackward(int firstCellColumn, int firstCellRow, Pattern p) {
        boolean found = false;
        int x = firstCellColumn;
        int y = firstCellRow;
        while (x >= 0) {
            if (matchesAt(p, y, x)) {
                notifyMatchFound(y, x);
                found = true;
                break;
            }
            --x;
        }
        // When the start row is row 0, there is no earlier row to try.
        if (!found && firstCellRow != 0) {
            // try the previous row
            //
            --y;
            while (y >= 0) {
                x = maxColumn;
                while (x >= 0) {
                    if (matchesAt(p, y, x)) {
                        notifyMatchFound(y, x);
                        return true;
                    }
                    --x;
                }
                --y;
            }
        }
        return found;
    }

    /**
     * Reports a search with no match.
     */
    protected void notifyNotFound() {
        searching = false;
        for (OnSearchResultListener listener : listeners) {
            listener.onSearchDone();
        }
    }

    protected void notifyMatchCount(int references) {
        searching = false;
        for (OnSearchResultListener listener : listeners) {
            listener.onMatchCount(references);
        }
    }

    /**
     * Each notify clears searching before calling listeners, so a listener can start a new request
     * from inside its callback. On the same thread the lock is reentrant.
     */
    protected void notifyMatchFound(int newRow, int newColumn) {
        searching = false;
        for (OnSearchResultListener listener : listeners) {
            listener.onMatchPosition(newRow, newColumn);
        }
    }

    /** The search text as a case-insensitive pattern; null when it is not a valid pattern. */
    static Pattern compileQuery(String query) {
        // Invalid syntax, such as an unclosed '(', gives null rather than throwing. Callers treat
        // null as not-found.
        try {
            return Pattern.compile(query, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    public void addListener(OnSearchResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Counts each matching cell once, however many matches its text holds.
     */
    void searchAll(String query) {
        synchronized (this) {
            searching = true;
            maxColumn = grid.getColumnCount() - 1;
            maxRow = grid.getRowCount() - 1;

            Pattern p = compileQuery(query);
            if (p == null) {
                notifyNotFound();
                return;
            }
            int firstRowOccurrenceX = 0;
            int firstRowOccurrenceY = 0;
            boolean firstFind = false;
            int occurrences = 0;
            for (int y = 0; y <= maxRow; ++y) {
                for (int x = 0; x <= maxColumn; ++x) {
                    boolean found = matchesAt(p, y, x);
                    if (found && !firstFind) {
                        ++occurrences;
                        // save position of the first occurrence to set focus upon it
                        firstRowOccurrenceX = y;
                        firstRowOccurrenceY = x;
                        firstFind = true;
                    }
                    else {
                        if (found) {
                            ++occurrences;
                        }
                    }
                }
            }

            if (occurrences > 0) {
                // focus on first occurrence
                notifyMatchFound(firstRowOccurrenceX, firstRowOccurrenceY);
                notifyMatchCount(occurrences);
            }
            else {
                notifyNotFound();
            }
        }
    }

    /**
     * With detached true, each request starts a new thread; with false, the scan runs on the
     * caller's thread.
     */
    public void search(String query, boolean detached) {
        if (searching) {
            return;
        }
        if (!detached) { // synchronous
            searchAll(query);
        }
        else { // asynchronous
            new Thread(new SearchTask(this, query), "Search Thread").start();
        }
    }

    protected boolean matchesAt(Pattern p, int row, int column) {
        // find matches anywhere in the cell text, not only the whole text.
        return p.matcher(grid.getCellText(row, column)).find();
    }

    public void removeListener(OnSearchResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts at the cell after the active cell (forward) or before it (backward) and wraps once.
     * For example, forward from row 4 at maxColumn starts at row 5, column 0; if nothing is found,
     * it restarts at row 0, column 0. The wrap scans up to the end of the sheet, so the active
     * cell itself is checked again. If it holds the only match, it is reported again.
     */
    void findFrom(String query, boolean forward) {
        synchronized (this) {
            searching = true;
            // get position of active cell
            int x = grid.getActiveColumn();
            int y = grid.getActiveRow();

            maxColumn = grid.getColumnCount() - 1;
            maxRow = grid.getRowCount() - 1;

            Pattern p = compileQuery(query);
            if (p == null) {
                notifyNotFound();
                return;
            }

            boolean found = false;
            if (forward) {
                // check if active cell is last
                if (x == maxColumn && y == maxRow) { // if it is,then start from beginning
                    // The active cell is the last cell, so the search starts over from the first
                    // cell.
                    found = searchForward(0, 0, p);
                }
                else {
                    if (x != maxColumn) { // search on next column on current row
                        found = searchForward(x + 1, y, p);
                    }
                    else { // search on next row
                        if (y != maxRow) {
                            found = searchForward(0, y + 1, p);
                        }
                    }
                    if (!found) { // search from beginning if nothing found
                        found = searchForward(0, 0, p);
                    }
                }
            }
            else {
                // check if active cell is first, then start from last cell
                if (x == 0 && y == 0) {
                    // The active cell is the first cell, so the search starts from the last cell.
                    found = searchBackward(maxColumn, maxRow, p);
                }
                else {
                    if (x != 0) { // search on previous column
                        found = searchBackward(x - 1, y, p);
                    }
                    else { // search on previous row
                        if (y != 0) {
                            found = searchBackward(maxColumn, y - 1, p);
                        }
                    }
                    if (!found) { // search from end if nothing found
                        found = searchBackward(maxColumn, maxRow, p);
                    }
                }
            }
            // searchForward and searchBackward have already notified when they found a match; only
            // a miss needs a report here.
            if (!found) {
                notifyNotFound();
            }
        }
    }

    /**
     * Forward find from the active cell; requests that arrive while a scan runs are ignored.
     */
    public void findNext(String query, boolean detached) {
        if (searching) {
            return;
        }
        if (!detached) { // synchronous
            findFrom(query, true);
        }
        else { // asynchronous
            new Thread(new ForwardSearchTask(this, query), "Search Thread").start();
        }
    }

    /**
     * Backward find from the active cell; requests that arrive while a scan runs are ignored.
     */
    public void findPrevious(String query, boolean detached) {
        if (searching) {
            return;
        }
        if (!detached) { // synchronous
            findFrom(query, false);
        }
        else { // asynchronous
            new Thread(new BackwardSearchTask(this, query), "Search Thread").start();
        }
    }
}
