/*
 * Applies the Edit Link dialog on OK. The raw link text must pass the ssf utils b().c check or be
 * empty, and the check runs before any normalizing. Accepted input is normalized and compared with
 * the dialog's snapshot, and only a real change creates and registers a hyperlink change action.
 * Rejected input shows a warning whose OK button reopens the Edit Link dialog through
 * EditLinkWarningListener.
 */
package com.qo.android.quicksheet.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;

/**
 * Submits changes made in the Edit Link dialog.
 */
final class EditLinkOkListener implements DialogInterface.OnClickListener {
    private EditLinkDialog owner;

    EditLinkOkListener(EditLinkDialog dlg) {
        owner = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String hyperlink = owner.linkField.getText().toString();
        boolean isValid = new org.apache.poi.ssf.utils.b().c(hyperlink);
        boolean isEmpty = "".equals(hyperlink);
        if (isValid || isEmpty) {
            String displayedText = owner.displayTextField.getText().toString();
            String link = owner.linkField.getText().toString();

            if (link.startsWith("www.")) {
                link = "http://" + link;
            }

            // Display text that is blank or only spaces is replaced by the link, so clearing both
            // fields yields two empty strings.
            if (displayedText.trim().equals("")) {
                displayedText = link;
            }

            // When both values equal the snapshot, no undo entry is added and the dialog just
            // closes.
            if (!owner.originalText.equals(displayedText) || !owner.originalLink.equals(link)) {
                Undoable hyperlinkChangeAction =
                        ActionsFactory.getInstance().createHyperlinkChangeAction(owner.cell, owner.linkData, owner.originalText,
                                owner.originalLink, displayedText, link, owner.listener);
                ActionsFactory.getInstance().addUndoEntry(hyperlinkChangeAction);
            }
            owner.dialog.dismiss();
        } else {
            Dialog warningDlg = DialogBuilder.newBuilder(owner.context).setPositiveButton(android.R.string.ok, new EditLinkWarningListener(owner)).create();
            warningDlg.setTitle(owner.context.getString(R.string.qs_edit_link_dlg_enter_valid_link));
            warningDlg.show();
        }
    }
}
