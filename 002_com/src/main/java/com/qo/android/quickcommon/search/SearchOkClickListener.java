/*
 * Runs a plain search when the search OK button is clicked. It hides the keyboard from the search
 * field and turns replace mode off before calling the presenter's runSearch.
 */
package com.qo.android.quickcommon.search;

import android.view.View;

import com.qo.android.quickcommon.KeyboardManager;

final class SearchOkClickListener implements View.OnClickListener {

    private SearchBarPresenter searchBar;
    private KeyboardManager keyboard;

    SearchOkClickListener(SearchBarPresenter searchBarPresenter, KeyboardManager keyboardManager) {
        this.searchBar = searchBarPresenter;
        this.keyboard = keyboardManager;
    }

    @Override
    public void onClick(final View v) {
        keyboard.hideKeyboard(searchBar.searchField);
        searchBar.listener.setReplaceMode(false);
        searchBar.runSearch();
    }
}
