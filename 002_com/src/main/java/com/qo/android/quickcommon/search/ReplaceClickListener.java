/*
 * Handles the single-replace button with replace mode turned off. A replacement happens only when
 * the field text equals the last query searched; otherwise the click just starts a new search.
 */
package com.qo.android.quickcommon.search;

import android.view.View;

import com.qo.android.quickcommon.KeyboardManager;

final class ReplaceClickListener implements View.OnClickListener {
    private SearchBarPresenter searchBar;
    private KeyboardManager keyboard;

    ReplaceClickListener(SearchBarPresenter searchBarPresenter, KeyboardManager keyboardManager) {
        this.searchBar = searchBarPresenter;
        this.keyboard = keyboardManager;
    }

    @Override
    public void onClick(final View v) {
        keyboard.hideKeyboard(searchBar.replaceField);
        searchBar.listener.setReplaceMode(false);
        final String query = searchBar.searchField.getText().toString();
        final String replaceText = searchBar.replaceField.getText().toString();
        if (query == null || query.length() == 0 || replaceText == null) {
            return;
        }
        // lastQuery holds the normalized text that runSearch stored, and it is compared with the
        // raw field text. For example, typing "cat" and clicking Replace searches first, and a
        // second click replaces.
        if (!query.equals(searchBar.lastQuery)) {
            searchBar.runSearch();
            return;
        }
        searchBar.listener.replaceOne(query, replaceText);
    }
}
