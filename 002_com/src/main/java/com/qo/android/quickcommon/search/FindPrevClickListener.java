/*
 * Steps to the previous match on click. The keyboard is hidden from the search field, then
 * runPreviousSearch asks the listener for the previous hit if the field holds text.
 */
package com.qo.android.quickcommon.search;

import android.view.View;

import com.qo.android.quickcommon.KeyboardManager;

final class FindPrevClickListener implements View.OnClickListener {

    private SearchBarPresenter searchBar;
    private KeyboardManager keyboard;

    FindPrevClickListener(SearchBarPresenter searchBarPresenter, KeyboardManager keyboardManager) {
        this.searchBar = searchBarPresenter;
        this.keyboard = keyboardManager;
    }

    @Override
    public void onClick(final View v) {
        keyboard.hideKeyboard(searchBar.searchField);
        searchBar.runPreviousSearch();
    }
}
