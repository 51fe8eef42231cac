/*
 * Shows a two-item list titled "send a copy". newInstance stores the document kind in the
 * arguments and the activity in a field. onCreateDialog builds the items from them, and onClick
 * hands the choice back to the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

/**
 * "Send a copy": the user sends the document as it is (in its own format) or as a PDF.
 */
public class ShareDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /** Formats named by the document kind of {@code PdfShareHelper.classifyMimeType}. */
    private static final int[] formatIds = { R.string.file_in_word_format, R.string.file_in_excel_format,
            R.string.file_in_powerpoint_format };

    private OfficeEditorActivity activity;

    public static ShareDialog newInstance(int docType, OfficeEditorActivity activity) {
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putInt("docType", docType);
        dialog.setArguments(args);
        dialog.activity = activity;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is set only by newInstance, so a fragment the system recreates has it null and
        // takes its host activity instead.
        if (activity == null) {
            activity = (OfficeEditorActivity) getActivity();
        }
        // docType indexes formatIds: 0 gives the Word item, 1 Excel, 2 PowerPoint; any other value
        // throws ArrayIndexOutOfBoundsException.
        CharSequence[] choices = { getString(formatIds[getArguments().getInt("docType")]),
                getString(R.string.file_in_pdf_format) };
        return new AlertDialog.Builder(activity).setTitle(R.string.send_a_copy).setItems(choices, this)
                .create();
    }

    /** 0: the document's own format; 1: PDF. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.sendAsCopy();
        } else {
            activity.exportAsPdf();
        }
    }
}
