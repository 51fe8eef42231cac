/*
 * Steps to the next match when the next button is clicked. It hides the soft keyboard from the
 * search field first, then hands off to the presenter's runSearch.
 */
package com.qo.android.quickcommon.search;

import android.view.View;

import com.qo.android.quickcommon.KeyboardManager;

final class FindNextClickListener implements View.OnClickListener {

    private SearchBarPresenter searchBar;
    private KeyboardManager keyboard;

    FindNextClickListener(SearchBarPresenter searchBarPresenter, KeyboardManager keyboardManager) {
        this.searchBar = searchBarPresenter;
        this.keyboard = keyboardManager;
    }

    @Override
    public void onClick(final View v) {
        keyboard.hideKeyboard(searchBar.searchField);
        searchBar.runSearch();
    }
}
