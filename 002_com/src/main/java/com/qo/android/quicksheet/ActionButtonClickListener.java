package com.qo.android.quicksheet;

import android.view.View;
import android.view.View.OnClickListener;

final class ActionButtonClickListener implements OnClickListener {
    private Quicksheet quicksheet;

    ActionButtonClickListener(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onClick(View v) {
        quicksheet.keyboardHelper.hide();
        quicksheet.getGridController().dismissPopups();
        quicksheet.clearTransient();
        quicksheet.getToolbarState().reset();
        // A second tap on the button closes a menu that is already open. Keyboard, popups and
        // toolbar are reset first in every case.
        if ((quicksheet.actionMenu != null) && quicksheet.actionMenu.isShowing()) {
            quicksheet.actionMenu.hide();
            return;
        }
        quicksheet.prepareActionMenu();
        if (quicksheet.actionMenu != null) {
            quicksheet.actionMenu.show();
        } else {
            // Falls back to the default menu when preparing the action menu produced none.
            quicksheet.showDefaultMenu();
        }
    }
}
