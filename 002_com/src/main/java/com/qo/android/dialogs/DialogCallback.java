/*
 * A single-method callback that a dialog invokes once the user answers.
 */
package com.qo.android.dialogs;

/**
 * Told when the user has answered a dialog (for a {@link CancellableDialog}, pressed OK).
 */
public interface DialogCallback {

    void onAction();
}
