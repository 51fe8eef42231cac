/*
 * Modified-file dialog whose confirmation stores a mode value on the host's status holder, then
 * sends message 104 to the host's handler.
 */
package com.qo.android.quickcommon;

import com.qo.android.dialogs.ModifiedFileDialog;

final class ProgressTask extends ModifiedFileDialog {

    private OfficeEditorActivity host;
    private int value;

    /**
     * The host receives the result, while the activity is the dialog's context; callers may pass
     * the same object for both.
     */
    ProgressTask(OfficeEditorActivity host, OfficeEditorActivity activity, int backgroundImage, int value) {
        super(activity, backgroundImage);
        this.host = host;
        this.value = value;
    }

    @Override
    public void onConfirm() {
        host.getStatusHolder().setMode(value);
        host.getHandler().sendEmptyMessage(104);
    }
}
