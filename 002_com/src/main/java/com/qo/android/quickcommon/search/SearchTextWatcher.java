/*
 * Hooks the search field to its SearchBarPresenter; of the three text callbacks, only the
 * after-change one acts.
 */
package com.qo.android.quickcommon.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed query is a new search: the bar shows its search button again instead of next and
 * previous.
 */
final class SearchTextWatcher implements TextWatcher {

    private final SearchBarPresenter searchBar;

    SearchTextWatcher(SearchBarPresenter searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of the query, even one that leaves the same text, so any typing
        // resets the bar.
        searchBar.showSearchOkButton();
    }
}
