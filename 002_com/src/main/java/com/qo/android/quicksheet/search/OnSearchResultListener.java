/*
 * Receives search results: total match count, position of a match, and completion with no match.
 */
package com.qo.android.quicksheet.search;

public interface OnSearchResultListener {

    public abstract void onMatchCount(int jumps);

    public abstract void onMatchPosition(int row, int column);

    public abstract void onSearchDone();
}
