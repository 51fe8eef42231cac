/*
 * Forwards a button click to OcmDialog.convert with the dialog type fixed at construction. Which
 * button was clicked is not looked at.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * The convert button of an {@link OcmDialog}.
 */
final class ConversionClickListener implements DialogInterface.OnClickListener {

    private final OcmDialog dialog;

    private final int dialogType;

    ConversionClickListener(OcmDialog dialog, int dialogType) {
        this.dialog = dialog;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.convert(dialogType);
    }
}
