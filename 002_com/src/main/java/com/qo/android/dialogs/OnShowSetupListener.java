/*
 * Attaches the DiscardChangesDialog's row click handling once the dialog is shown.
 */
package com.qo.android.dialogs;

import android.content.DialogInterface;

import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;

final class OnShowSetupListener implements DialogInterface.OnShowListener {

    private DiscardChangesDialog owner;
    private MakeCopyAction      actionHandler;

    OnShowSetupListener(  DiscardChangesDialog owner, MakeCopyAction actionHandler) {
        this.owner = owner;
        this.actionHandler = actionHandler;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Set here, and not through the builder, which was given a null listener; by show time the
        // dialog has created its list view.
        owner.dialog.getListView().setOnItemClickListener(new ItemClickListener(  owner, actionHandler));
    }

}
