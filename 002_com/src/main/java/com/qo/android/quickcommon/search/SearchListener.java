/*
 * Receives search and replace requests; the presenter and its input listeners call these methods
 * in response to user actions.
 */
package com.qo.android.quickcommon.search;

public interface SearchListener {
    void setSearchMode(boolean searchMode);
    void setReplaceMode(boolean replaceMode);
    boolean isSearchMode();
    void findNext(String query);
    void findNextMatch();
    void findPrevious();
    void replaceOne(String query, String replaceText);
    void replaceAll(String query, String replaceText);
}
