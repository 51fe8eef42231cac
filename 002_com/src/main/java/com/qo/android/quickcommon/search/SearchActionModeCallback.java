/*
 * Ties the presenter to an action mode. Creation inflates the search bar layout, wires its
 * controls and sets it as the mode's custom view. Destruction hides the keyboard, turns off search
 * and replace modes, drops the view and mode references, and reports the end to the action
 * context.
 */
package com.qo.android.quickcommon.search;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qo.android.R;

final class SearchActionModeCallback implements ActionMode.Callback {

    private SearchBarPresenter presenter;

    SearchActionModeCallback(final SearchBarPresenter searchBarPresenter) {
        presenter = searchBarPresenter;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem menuitem) {
        return true;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

        // A new bar is inflated on every start. initViews then assigns searchField and the other
        // controls that startSearch uses right after startActionMode returns.
        presenter.searchBarView = presenter.activity.getLayoutInflater().inflate(R.layout.qo_search_bar, null);
        presenter.initViews();

        mode.setCustomView(presenter.searchBarView);
        return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        // After teardown searchBarView is null, so a second destroy skips this block. Clearing
        // actionMode makes isSearchActive report false.
        if (presenter.searchBarView != null) {
            final InputMethodManager imm = (InputMethodManager) presenter.searchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(presenter.searchField.getWindowToken(), 0);
            presenter.listener.setSearchMode(false);
            presenter.listener.setReplaceMode(false);
            presenter.searchBarView = null;
            presenter.actionMode = null;
        }
        if (presenter.replaceBarView != null) {
            presenter.replaceBarView.setVisibility(View.GONE);
        }

        // Runs even when the block above was skipped.
        presenter.actionContext.finishActionMode();
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // False tells the framework the menu was not changed, so no refresh is needed.
        return false;
    }
}
