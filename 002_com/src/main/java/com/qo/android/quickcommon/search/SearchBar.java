package com.qo.android.quickcommon.search;

/**
 * Public contract for showing and driving a search bar, including enabling replace and hiding
 * progress.
 */
public interface SearchBar {
    boolean isSearchActive();

    void showSearchBar();

    void showSearchOkButton();

    void setReplaceEnabled(int w);

    @Deprecated
    void startSearch();

    @Deprecated
    void finishSearch();

    void hideWindowProgress();
}
