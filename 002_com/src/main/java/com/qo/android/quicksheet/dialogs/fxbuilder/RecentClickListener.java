/*
 * Yes-button handler for the clear confirmation: when the recent store reports stored functions,
 * it shows the recent list and then hides the clear button.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

final class RecentClickListener implements OnClickListener {

    private FxBuilderDialog owner;

    RecentClickListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.recentStore.hasRecentFunctions()) {
            owner.showRecent();
            // This runs after showRecent, which may have made the button visible.
            owner.clearButton.setVisibility(View.GONE);
        }
    }
}
