/*
 * Reveals the replace controls on tablet layouts. A click hides the expand row, then has the
 * presenter inflate the tablet replace stub and focus the replace field instead of the search
 * field.
 */
package com.qo.android.quickcommon.search;

import android.view.View;
import android.view.ViewStub;

import com.qo.android.R;

final class ExpandReplaceClickListener implements View.OnClickListener {

    private SearchBarPresenter searchBar;

    ExpandReplaceClickListener(SearchBarPresenter searchBarPresenter) {
        this.searchBar = searchBarPresenter;
    }

    @Override
    public void onClick(final View v) {
        searchBar.expandReplaceLayout.setVisibility(View.GONE);
        final ViewStub stubTablet = (ViewStub) searchBar.searchBarView.findViewById(R.id.replace_bar_stub_tablet);
        searchBar.showReplaceBar(stubTablet, false);
    }
}
