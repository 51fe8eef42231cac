/*
 * Builds a confirmation dialog whose title and message are picked from OcmStrings by document
 * kind. Its convert button passes the dialog type back, and convert then casts the host activity
 * to OfficeEditorActivity and forwards the type. Both kinds come from the arguments that
 * newInstance sets.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

/**
 * Offers to convert the document so that others can edit it with the cloud editors (type 4: from
 * the share view; 5: from the compatibility mode entry). Converting hands the type to the
 * editor's {@link OfficeEditorActivity#sendToConversion(int)}.
 */
public class OcmDialog extends OcmDialogBase {

    public static OcmDialog newInstance(int dialogType, int docType) {
        return withKinds(new OcmDialog(), dialogType, docType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // docType indexes the OcmStrings arrays, so it must be 0, 1 or 2; any other value throws
        // ArrayIndexOutOfBoundsException while the dialog is built.
        final int dialogType = getArguments().getInt("dialogType");
        int docType = getArguments().getInt("docType");
        return new AlertDialog.Builder(getActivity())
                .setTitle(OcmStrings.convertTextIds[docType])
                .setMessage(OcmStrings.convertMessageIds[docType])
                .setPositiveButton(R.string.ocm_convert, new ConversionClickListener(this, dialogType))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The host activity must be an OfficeEditorActivity, or the cast throws ClassCastException.
     */
    void convert(int dialogType) {
        ((OfficeEditorActivity) getActivity()).sendToConversion(dialogType);
    }
}
