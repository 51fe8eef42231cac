/*
 * Action callback that either saves the host editor's file-backed document before the action, with
 * code 14, or sends a copy when the document is not file-backed.
 */
package com.qo.android.quickcommon;

import unnamed.ActionCallback;
import unnamed.ActionLabel;

final class NavigationTask extends ActionCallback {

    private OfficeEditorActivity host;

    NavigationTask(OfficeEditorActivity host, ActionLabel label, String title) {
        super(label, title);
        this.host = host;
    }

    @Override
    public void execute() {
        if (host.isFileBacked()) {
            host.saveBeforeAction(14);
        } else {
            host.sendCopy();
        }
    }

}
