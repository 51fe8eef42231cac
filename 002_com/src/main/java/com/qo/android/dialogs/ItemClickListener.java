/*
 * Handles a tap on one of the three DiscardChangesDialog rows. Row 0 calls saveAndClose. Row 1
 * sets the status mode through runAction and then runs the copy action. Row 2 calls
 * cancelAndClose.
 */
package com.qo.android.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    private final MakeCopyAction actionHandler;
    private DiscardChangesDialog owner;

    public ItemClickListener(DiscardChangesDialog owner, MakeCopyAction actionHandler) {
        this.owner = owner;
        this.actionHandler = actionHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View choiceView, int position, long rowId) {
        // Taps on rows that the adapter disabled are ignored and leave the dialog open.
        if (choiceView.isEnabled()) {
            owner.dialog.dismiss();
            switch (position) {
                case 0:
                    owner.saveAndClose();
                    break;
                case 1:
                    // Runs before execute so the status mode is already set when the copy action
                    // starts.
                    owner.runAction();
                    actionHandler.execute();

                    break;
                case 2:
                    owner.cancelAndClose();
                    break;
                default:
                    break;
            }
        }
    }
}
