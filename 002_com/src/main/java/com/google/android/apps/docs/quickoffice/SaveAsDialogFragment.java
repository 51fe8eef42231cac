/*
 * A dialog fragment listing two destinations. A tap calls saveDocument on the hosting
 * OfficeEditorActivity with the matching SaveManager option: index 0 picks the device and any
 * other index picks the drive. The host must be an OfficeEditorActivity, or the cast in onClick
 * throws ClassCastException.
 */
package com.google.android.apps.docs.quickoffice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.quickcommon.SaveManager;

/**
 * "Make a copy": the user picks where the copy goes, on the device or in the drive, and the editor
 * saves it there. The copy is written in the editor's own save format.
 */
public class SaveAsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static SaveAsDialogFragment newInstance(int saveFormat) {
        SaveAsDialogFragment dialog = new SaveAsDialogFragment();
        Bundle args = new Bundle();
        // The format goes into the fragment arguments, which the framework keeps when it
        // re-creates the fragment.
        args.putInt("saveFormat", saveFormat);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item order here must match the index check in onClick: device first, drive second.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.share_make_a_copy)
                .setItems(new CharSequence[] { getString(R.string.save_to_device), getString(R.string.save_to_drive) },
                        this)
                .create();
    }

    /** 0: on the device; 1: in the drive. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((OfficeEditorActivity) getActivity()).saveDocument(
                which == 0 ? SaveManager.SaveOption.SAVE_TO_DEVICE : SaveManager.SaveOption.SAVE_TO_DRIVE);
    }
}
