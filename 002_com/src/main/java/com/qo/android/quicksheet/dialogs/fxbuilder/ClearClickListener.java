/*
 * Handles the clear button by building a yes/no confirmation with DialogBuilder; yes runs
 * RecentClickListener and no only dismisses the confirmation.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;
import android.view.View.OnClickListener;

import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.R;

final class ClearClickListener implements OnClickListener {
    private FxBuilderDialog owner;

    ClearClickListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    @Override
    public void onClick(View v) {
        // A new confirmation dialog is built on each click, with its message read from resources
        // at that time.
        DialogBuilder.newBuilder(owner.quicksheet).setMessage(owner.quicksheet.getResources().getString(R.string.clear_recent_list_request))
            .setPositiveButton(android.R.string.yes, new RecentClickListener(owner))
            .setNegativeButton(android.R.string.no, new DismissClickListener()).create().show();
    }
}
