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
        quicksheet.getFormulaBar().hideKeyboard();
        quicksheet.getGridController().dismissPopups();
        quicksheet.hideFormulaHint();
        quicksheet.menuManager.resetMenus();
        // A second tap on the button closes a menu that is already open. Keyboard, popups and
        // toolbar are reset first in every case.
        if ((quicksheet.getActionBar() != null) && quicksheet.getActionBar().isShowing()) {
            quicksheet.getActionBar().hide();
            return;
        }
        quicksheet.invalidateOptionsMenu();
        if (quicksheet.getActionBar() != null) {
            quicksheet.getActionBar().show();
        } else {
            // Falls back to the default menu when preparing the action menu produced none.
            quicksheet.openOptionsMenu();
        }
    }
}
