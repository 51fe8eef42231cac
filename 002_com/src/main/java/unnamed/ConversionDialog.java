/*
 * A fragment dialog that shows an indeterminate spinner while a conversion runs. It is built
 * through newInstance, which stores the dialog and document kinds via withKinds; the owner then
 * sets a cancel listener and calls close when the work ends.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qo.android.R;

/**
 * Shows that a conversion (type 3: to PDF) of a document of the given kind runs; cancelling it
 * tells the cancel listener. {@link #close()} takes it away when the conversion ends.
 */
public class ConversionDialog extends OcmDialogBase {

    private ConversionCancelListener cancelListener;

    public static ConversionDialog newInstance(int dialogType, int docType) {
        return withKinds(new ConversionDialog(), dialogType, docType);
    }

    public void setCancelListener(ConversionCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.converting_to_pdf));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The superclass handler runs first. The listener is optional, so a cancel with none set
        // notifies no one.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    public void close() {
        // Allowing state loss lets the dialog go even after the activity has saved its state, when
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
