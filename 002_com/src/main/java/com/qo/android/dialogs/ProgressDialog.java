/*
 * Wraps a progress dialog around a worker thread. The constructor inflates the progress layout,
 * sets the message and the bar, and adds a Cancel button when asked to. showAndStart shows the
 * dialog and only then starts the thread. The back key and the Cancel button both cancel the
 * dialog, and that reaches any listener given to setOnCancelListener. Cancelling only closes the
 * dialog; the worker thread is left alone.
 */
package com.qo.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qo.android.R;

public final class ProgressDialog {
    /**
     * May be null; then showAndStart only shows the dialog.
     */
    private final Thread         worker;
    private Dialog               dialog;
    private ProgressBar          progressBar;

    public ProgressDialog(Context context, String message, Thread thread, boolean isIndeterminate, boolean isCancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_progress, null);

        if (isCancelable) {
            dialog =
                    DialogBuilder.newBuilder(context).withView(view)
                            .withNegativeButton(android.R.string.cancel, new CancelButtonListener(this)).build();
        } else {
            dialog = DialogBuilder.newBuilder(context).withView(view).build();
        }

        new Handler();
        worker = thread;

        // Cancelable even when no Cancel button was added, while touches outside the dialog never
        // cancel it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView messageView = (TextView) view.findViewById(R.id.task_message);
        messageView.setText(message);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(isIndeterminate);
        // A maximum of 100 makes progress values percentages.
        progressBar.setMax(100);

        view.findViewById(R.id.progress_bar_message);

        installKeyListener();

    }

    protected void installKeyListener() {
        dialog.setOnKeyListener(new BackKeyListener(this));
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void showAndStart() {
        dialog.show();

        if (worker != null) {
            // Started after show, so the dialog is on screen before the worker begins.
            worker.start();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }
}
