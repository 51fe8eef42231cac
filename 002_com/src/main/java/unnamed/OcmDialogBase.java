/*
 * Base for the share dialogs. withKinds stores the dialog type and document kind in the fragment's
 * arguments before it is shown, and prepare removes any fragment already under the tag as part of
 * the caller's transaction.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * The share path's dialogs: each is made for a dialog type and a document kind, and shows under
 * the tag "ocmdialog".
 */
public abstract class OcmDialogBase extends DialogFragment {

    /**
     * Returns the same dialog so that it chains from a constructor, as in withKinds(new
     * OcmDialog(), 4, 0).
     */
    static <T extends OcmDialogBase> T withKinds(T dialog, int dialogType, int docType) {
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        args.putInt("docType", docType);
        dialog.setArguments(args);
        return dialog;
    }

    /** Takes a dialog of the same tag that is still shown off the screen before this one shows. */
    public void prepare(FragmentManager manager, FragmentTransaction transaction) {
        Fragment previous = manager.findFragmentByTag("ocmdialog");
        if (previous != null) {
            // The removal is only queued; nothing changes until the caller commits the
            // transaction.
            transaction.remove(previous);
        }
    }
}
