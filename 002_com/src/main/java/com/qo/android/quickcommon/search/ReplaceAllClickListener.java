/*
 * Handles the replace-all button. It puts the listener into replace mode and runs a search, then
 * shows the window progress indicator and asks the listener to replace every match.
 */
package com.qo.android.quickcommon.search;

import android.view.View;

import com.qo.android.quickcommon.KeyboardManager;

final class ReplaceAllClickListener implements View.OnClickListener {
    private SearchBarPresenter searchBar;
    private KeyboardManager keyboard;

    ReplaceAllClickListener(SearchBarPresenter searchBarPresenter, KeyboardManager keyboardManager) {
        this.searchBar = searchBarPresenter;
        this.keyboard = keyboardManager;
    }

    @Override
    public void onClick(final View v) {
        keyboard.hideKeyboard(searchBar.replaceField);
        searchBar.listener.setReplaceMode(true);
        searchBar.runSearch();
        final String query = searchBar.searchField.getText().toString();
        final String replaceText = searchBar.replaceField.getText().toString();
        // This check comes after the search attempt. An empty query stops here with no progress
        // indicator shown and nothing replaced.
        if (query == null || query.length() == 0 || replaceText == null) {
            return;
        }
        searchBar.showWindowProgress();
        searchBar.listener.replaceAll(query, replaceText);
    }
}
