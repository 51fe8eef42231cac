/*
 * Handles the picker's back button: from the category list it closes the builder; otherwise it
 * clears the search and returns to the category list.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {

    private FxBuilderDialog owner;

    BackClickListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.mode == FxBuilderDialog.ALL_CATEGORIES) {
            owner.dismiss();
        } else {
            // The text is cleared before showAll, because once mode is ALL_CATEGORIES any text
            // change makes onTextChanged open the All category.
            owner.searchField.requestFocusFromTouch();
            owner.searchField.setText("");
            owner.showAll();
        }
        owner.clearButton.setVisibility(View.GONE);
    }
}
