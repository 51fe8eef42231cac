/*
 * Handles IME actions and Enter in the search field. The Search action always runs a search. Enter
 * moves focus to the replace field when the replace bar shows and the OK button is hidden, and
 * otherwise searches. Next only moves focus to a visible replace bar.
 */
package com.qo.android.quickcommon.search;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qo.android.quickcommon.KeyboardManager;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private SearchBarPresenter searchBar;
    private KeyboardManager keyboard;

    SearchEditorActionListener(SearchBarPresenter searchBarPresenter, KeyboardManager keyboardManager) {
        this.searchBar = searchBarPresenter;
        this.keyboard = keyboardManager;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyboard.hideKeyboard(searchBar.searchField);
            searchBar.listener.setReplaceMode(false);
            searchBar.runSearch();
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Next with no replace bar, or a hidden one, is consumed, so the default Next handling
            // does not move focus out of the field.
            if (searchBar.replaceBarView == null || searchBar.replaceBarView.getVisibility() == View.GONE) {
                return true;
            }
        }
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Only the key-down acts, so one Enter press does not search twice.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            // While the OK button is visible, after showSearchOkButton, Enter searches instead of
            // jumping to the replace field.
            if (searchBar.replaceBarView != null && searchBar.replaceBarView.getVisibility() == View.VISIBLE && searchBar.searchOkButton.getVisibility() == View.GONE) {
                searchBar.replaceField.requestFocus();
                return true;
            }
            keyboard.hideKeyboard(searchBar.searchField);
            searchBar.listener.setReplaceMode(false);
            searchBar.runSearch();
            return true;
        }
        // Other action IDs with no Enter event return false for default handling. Next with a
        // replace bar that exists but is not visible falls through and is consumed.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (searchBar.replaceBarView != null && searchBar.replaceBarView.getVisibility() == View.VISIBLE) {
                searchBar.replaceField.requestFocus();
                return true;
            }
        } else {
            return false;
        }
        return true;
    }
}
