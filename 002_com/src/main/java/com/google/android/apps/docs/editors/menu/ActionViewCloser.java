package com.google.android.apps.docs.editors.menu;

import android.view.MenuItem;

import unnamed.ShareActionListener;

/**
 * Closes an item's view in the action bar once the user has picked in it.
 */
final class ActionViewCloser implements ShareActionListener {

    private final MenuItem item;

    ActionViewCloser(MenuItem item) {
        this.item = item;
    }

    @Override
    public void onShareAction() {
        item.collapseActionView();
    }
}
