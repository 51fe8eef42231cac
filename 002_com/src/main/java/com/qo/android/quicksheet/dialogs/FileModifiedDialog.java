/*
 * Extends DiscardChangesDialog and changes only show. When the inherited dialog exists, its list
 * view is made non-focusable, including in touch mode, and its rows are redrawn before the dialog
 * is shown and a verbose test point is logged. A null dialog means nothing is shown or logged.
 */
package com.qo.android.quicksheet.dialogs;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.qo.android.dialogs.DiscardChangesDialog;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.logger.Log2;

/**
 * Dialog for the saving/closing of the modified document
 */

public final class FileModifiedDialog extends DiscardChangesDialog {
    public FileModifiedDialog(OfficeEditorActivity officeEditorActivity, int i, MakeCopyAction makeCopyAction) {
        super(officeEditorActivity, i, makeCopyAction);
    }

    @Override
    public void show() {
        if (dialog != null) {
            AlertDialog d = dialog;
            final ListView listView = d.getListView();
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            listView.invalidateViews();
            d.show();
            Log2.verbose("TESTPOINT: File modified dialog appeared");
        }
    }
}
