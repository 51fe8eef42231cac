/*
 * Lets Enter in the replace field start a plain search with replace mode off. Only the key-down of
 * Enter is acted on.
 */
package com.qo.android.quickcommon.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class ReplaceEditorActionListener implements TextView.OnEditorActionListener {
    private SearchBarPresenter searchBar;

    ReplaceEditorActionListener(SearchBarPresenter searchBarPresenter) {
        this.searchBar = searchBarPresenter;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

        // A null event, any key other than Enter, and the Enter key-up all return false, so
        // default handling proceeds.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
        } else {
            return false;
        }

        final String query = searchBar.searchField.getText().toString();
        // An empty search field still consumes the Enter, but no search runs.
        if (query == null || query.length() == 0) {
            return true;
        }
        searchBar.listener.setReplaceMode(false);
        searchBar.runSearch();
        return true;
    }
}
