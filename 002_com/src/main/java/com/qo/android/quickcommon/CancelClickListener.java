package com.qo.android.quickcommon;

import android.content.DialogInterface;

/**
 * Class to manage the cancel action for DialogInterface.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
