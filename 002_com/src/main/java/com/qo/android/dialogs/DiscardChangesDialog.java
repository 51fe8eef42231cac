package com.qo.android.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.quickcommon.autosaverestore.impl.AutoRestoreManagerHolder;
import com.qo.logger.Log2;

import java.util.HashSet;
import java.util.Set;

/**
 * Alert Dialog for showing when document has unsaved changes
 * 
 */
public abstract class DiscardChangesDialog {
    private OfficeEditorActivity activity;

    public AlertDialog dialog;
    /**
     * Selects the follow-up actions of the choices; modes 1, 3 and 4 are handled specially.
     */
    private int mode;

    /**
     * The three choices map to list positions 0, 1 and 2, which ItemClickListener switches on, so
     * their order must not change.
     */
    public DiscardChangesDialog(OfficeEditorActivity activity, int actionMode, MakeCopyAction actionHandler) {
        this.activity = activity;
        String[] choices = new String[] {activity.getString(R.string.Dont_save),
                                         activity.getString(R.string.Save),
                                         activity.getString(android.R.string.cancel)};
        // Empty here, so every choice is shown enabled.
        Set<Integer> disabledPositions = new HashSet<Integer>();
        this.mode = actionMode;
        String title = activity.getString(R.string.DiscardDlgTitle);

        // The adapter gets no click listener; clicks are wired up in OnShowSetupListener once the
        // list view exists.
        dialog = new AlertDialog.Builder(activity).setTitle(title).setOnKeyListener(SearchKeyIgnorer.instance)
                .setAdapter(new ChoiceAdapter(activity, choices, disabledPositions), null).create();
        dialog.setOnShowListener(new OnShowSetupListener(  this, actionHandler));
        dialog.setOnCancelListener(new CancelListener(this));

    }

    /**
     * Marks the document modified and clears auto-restore data before leaving; mode 1 opens the
     * picker instead of finishing the activity.
     */
    protected void saveAndClose() {
        activity.onDocumentModified();
        AutoRestoreManagerHolder.manager.clear();
        if (mode == 1) {
            activity.handleOptionsItem(R.id.menu_picker);
        } else {
            activity.finish();
        }
    }

    /**
     * Only mode 3 reports a cancelled result and resets the operation mode; other modes just let
     * the dialog close.
     */
    protected void cancelAndClose() {
        if (mode == 3) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.setOperationMode(0);
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            Log2.verbose("TESTPOINT: File modified dialog appeared");
        }
    }

    /**
     * Chosen "Save": the status mode tells the handler of the finished save (message 38) how the
     * editor closes then. Mode 1 closes with result 2 and where the file went, mode 3 (started for
     * a result) with result 3, mode 4 with result 4, any other with result 2.
     */
    protected void runAction() {

        if (mode == 1) {
            activity.getStatusHolder().setMode(1);
        } else if (mode == 3) {
            activity.getStatusHolder().setMode(9);
        } else if (mode == 4) {
            activity.getStatusHolder().setMode(10);
        } else {
            activity.getStatusHolder().setMode(8);
        }
    }
}
