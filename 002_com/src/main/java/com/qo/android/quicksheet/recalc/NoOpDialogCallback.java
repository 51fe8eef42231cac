/*
 * DialogCallback whose onAction does nothing, given to the incorrect-function dialog.
 */
package com.qo.android.quicksheet.recalc;

import com.qo.android.dialogs.DialogCallback;

final class NoOpDialogCallback implements DialogCallback {
    @Override
    public void onAction() {
        // Do nothing
    }
}
