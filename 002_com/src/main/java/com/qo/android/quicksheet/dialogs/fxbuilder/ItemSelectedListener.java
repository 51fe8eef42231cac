/*
 * Selection handler for focus moves in the list: it keeps the adapter's selected row in step and
 * describes functions, but opening a category needs a click.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

final class ItemSelectedListener implements OnItemSelectedListener {
    private FxBuilderDialog owner;

    ItemSelectedListener(FxBuilderDialog fxBuilderDialog) {
        this.owner = fxBuilderDialog;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // No adapter exists until a list has been built, so selection before that is ignored.
        if (owner.adapter != null) {
            owner.adapter.setSelectedPosition(position);
            if (owner.mode == FxBuilderDialog.FUNCTIONS_LIST) {
                owner.showItem(position);
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
