/*
 * Wraps a click listener so that it receives the owning HomeItemView instead of the inner view
 * that was actually clicked.
 */
package com.google.android.apps.docs.quickoffice.ui;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    private View.OnClickListener delegate;
    private HomeItemView owner;

    ClickForwarder(HomeItemView owner, View.OnClickListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // The clicked view v is ignored in favour of the owner.
        this.delegate.onClick(this.owner);
    }
}
